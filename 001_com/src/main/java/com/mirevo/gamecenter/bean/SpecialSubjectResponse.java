package com.mirevo.gamecenter.bean;

import java.util.List;

public class SpecialSubjectResponse extends CommonResponse {

	private List<SpecialSubjectItem> topic;
	private int nextCursor;

	public List<SpecialSubjectItem> getTopic() {
		return topic;
	}

	public void setTopic(List<SpecialSubjectItem> topic) {
		this.topic = topic;
	}

	public int getNextCursor() {
		return nextCursor;
	}

	public void setNextCursor(int nextCursor) {
		this.nextCursor = nextCursor;
	}
}
