/*
 * Plain holder for one game entry; as a parcel it writes only the two inherited BaseInfo ints.
 */
package com.mirevo.lightBlogging.beans;

public class GameInfo extends BaseInfo {

	public String id;
	public String name;
	public String icon;
	public String hot;
	public String sort;
	public String platform;
	public String intro;
	public String download;
}
