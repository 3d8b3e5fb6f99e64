package com.mirevo.gamecenter.bean;

import java.util.List;

public class GameIntroduceResponse extends CommonResponse {

	private GameIntroduce detail;

	public GameIntroduce getDetail() {
		return detail;
	}

	public void setDetail(GameIntroduce detail) {
		this.detail = detail;
	}

	public static class GameIntroduce {

		private String intro;
		private String info_pic;
		private List<GameList> guess;

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getInfo_pic() {
			return info_pic;
		}

		public void setInfo_pic(String info_pic) {
			this.info_pic = info_pic;
		}

		public List<GameList> getGuess() {
			return guess;
		}

		public void setGuess(List<GameList> guess) {
			this.guess = guess;
		}
	}
}
