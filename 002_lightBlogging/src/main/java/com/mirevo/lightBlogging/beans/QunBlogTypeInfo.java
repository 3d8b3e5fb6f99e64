/*
 * Holds one group blog category: its id, name and face image string.
 */
package com.mirevo.lightBlogging.beans;

public class QunBlogTypeInfo extends BaseInfo {

	public int tagId;
	public String tagName;
	public String tagFace;
}
