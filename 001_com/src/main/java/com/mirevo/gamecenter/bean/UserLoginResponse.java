package com.mirevo.gamecenter.bean;

public class UserLoginResponse extends CommonResponse {

	private UserLogin user;

	public UserLogin getUser() {
		return user;
	}

	public void setUser(UserLogin user) {
		this.user = user;
	}

	public static class UserLogin {

		private String username;
		private String nick;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}
	}
}
