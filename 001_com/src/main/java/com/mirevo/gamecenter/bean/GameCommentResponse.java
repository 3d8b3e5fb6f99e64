package com.mirevo.gamecenter.bean;

import java.io.Serializable;
import java.util.List;

public class GameCommentResponse extends CommonResponse {

	private List<GameComment> list;
	private int nextCursor;

	public List<GameComment> getList() {
		return list;
	}

	public void setList(List<GameComment> list) {
		this.list = list;
	}

	public int getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}

	public static class GameComment implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String user_account;
		private String content;
		private String time;
		private String rank;
		private String weight;
		private String replycount;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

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

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getReplycount() {
			return replycount;
		}

		public void setReplycount(String replycount) {
			this.replycount = replycount;
		}
	}
}
