package com.mirevo.gamecenter.bean;

import java.util.List;

public class SearchKeyResponse extends CommonResponse {

	private List<SearchKey> keys;

	public List<SearchKey> getKeys() {
		return keys;
	}

	public void setKeys(List<SearchKey> keys) {
		this.keys = keys;
	}

	public static class SearchKey {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
