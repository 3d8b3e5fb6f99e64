/*
 * A plain holder for one blog comment and its author's profile and location strings. Its created
 * field is an int, unlike the String created in BlogBaseInfo.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

public class BlogCommentsInfo {
	
	public String id;
	
	public String text;	
	
	public int created;
	
	public String user_id;
	
	public String user_name;
	
	public String user_profile_image_url;
	
	public String user_domain;
	
	public String user_location;
	
	public String user_gender;
	
	public String user_province;
	
	public String user_city;
}
