package com.mirevo.gamecenter.bean;

/**
 * A topic on the home page grid: a SpecialSubjectItem, so it opens the topic as it is.
 */
public class HomePageTopicDataItem extends SpecialSubjectItem {

}
