package com.mirevo.gamecenter.bean;

/**
 * A game of a topic: the same fields as a GameList.
 */
public class SpecialSubjectDetailItem extends GameList {

}
