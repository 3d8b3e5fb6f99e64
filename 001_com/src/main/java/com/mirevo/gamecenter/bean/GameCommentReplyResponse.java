package com.mirevo.gamecenter.bean;

import java.util.List;

public class GameCommentReplyResponse extends CommonResponse {

	private List<GameCommentReplyBean> list;
	private int nextCursor;

	public List<GameCommentReplyBean> getList() {
		return list;
	}

	public void setList(List<GameCommentReplyBean> list) {
		this.list = list;
	}

	public int getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}

	public static class GameCommentReplyBean {

		private String user_account;
		private String content;
		private String time;

		public String getUser_account() {
			return user_account;
		}

		public void setUser_account(String user_account) {
			this.user_account = user_account;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
