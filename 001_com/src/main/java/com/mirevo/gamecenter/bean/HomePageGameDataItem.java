package com.mirevo.gamecenter.bean;

/**
 * A hot game on the home page: a GameList, so it opens GameIntroduce as it is.
 */
public class HomePageGameDataItem extends GameList {

}
