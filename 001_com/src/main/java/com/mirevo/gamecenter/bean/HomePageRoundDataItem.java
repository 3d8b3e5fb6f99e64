package com.mirevo.gamecenter.bean;

/**
 * A carousel picture (pic): type "game" opens game, type "topic" opens topic.
 */
public class HomePageRoundDataItem extends HomePageDataItem {

	private String pic;
	private String type;
	private GameList game;
	private SpecialSubjectItem topic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public GameList getGame() {
		return game;
	}

	public void setGame(GameList game) {
		this.game = game;
	}

	public SpecialSubjectItem getTopic() {
		return topic;
	}

	public void setTopic(SpecialSubjectItem topic) {
		this.topic = topic;
	}
}
