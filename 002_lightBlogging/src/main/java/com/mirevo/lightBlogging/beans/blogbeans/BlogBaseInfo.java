/*
 * Holds the fields shared by every blog entry kind, and the shared part of their Parcel format.
 * writeToParcel writes these fields in a fixed order. initInBlogBaseInfo reads them back in that
 * same order into an instance that a subclass CREATOR supplies. Subclasses then write and read
 * their own fields after these.
 */
package com.mirevo.lightBlogging.beans.blogbeans;

import android.os.Parcel;
import android.os.Parcelable;

public class BlogBaseInfo implements Parcelable {
	
	public String id;
	
	public String text;
	
	public int type;
	
	public String created;
	
	public String uin;
	
	public String profile_image_url;
	
	public String domain;
	
	public String screen_name;
	
	public String weibo_source;
	
	public String weibo_gid;
	
	public String weibo_gaccount;
	
	public String weibo_gname;
	
	public String weibo_gface;
	
	public String weibo_gintro;
	
	public int say_comments_set;
	
	public int comment_count;
	
	public int repost_count;
	
	public int love_times;
	
	public BlogBaseInfo retweeted;
	
	public int open_flag;
	
	public int is_repost;
	
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format, since Parcel values carry no names. Each write must
     * match the read at the same position in initInBlogBaseInfo. Subclass fields follow this call,
     * so moving or adding a field here shifts every later read.
     */
    public void writeToParcel(Parcel out, int flags) {
    	out.writeString(this.id);
    	out.writeString(this.text);
    	out.writeInt(this.type);
    	out.writeString(this.created);
    	out.writeString(this.uin);
    	out.writeString(this.profile_image_url);
    	out.writeString(this.domain);
    	out.writeString(this.screen_name);
    	out.writeString(this.weibo_source);
    	out.writeString(this.weibo_gid);
    	out.writeString(this.weibo_gaccount);
    	out.writeString(this.weibo_gname);
    	out.writeString(this.weibo_gface);
    	out.writeString(this.weibo_gintro);
    	out.writeInt(this.say_comments_set);
    	out.writeInt(this.comment_count);
    	out.writeInt(this.repost_count);
    	out.writeInt(this.love_times);
    	// writeValue records a Parcelable's class name so readValue can locate that class's
    	// CREATOR, and it writes a null marker when there is no retweeted entry.
    	out.writeValue(this.retweeted);
    	out.writeInt(this.open_flag);
    	out.writeInt(this.is_repost);
    }
    
    /**
     * Fills the instance it is given rather than creating one, then returns that same instance.
     * This lets each subclass cast the result back to its own type, and it leaves the parcel
     * positioned just after the base fields for the subclass reads.
     */
    protected static BlogBaseInfo initInBlogBaseInfo(BlogBaseInfo bi, Parcel in) {
    	bi.id = in.readString();
    	bi.text = in.readString();
    	bi.type = in.readInt();
    	bi.created = in.readString();
    	bi.uin = in.readString();
    	bi.profile_image_url = in.readString();
    	bi.domain = in.readString();
    	bi.screen_name = in.readString();
    	bi.weibo_source = in.readString();
    	bi.weibo_gid = in.readString();
    	bi.weibo_gaccount = in.readString();
    	bi.weibo_gname = in.readString();
    	bi.weibo_gface = in.readString();
    	bi.weibo_gintro = in.readString();
    	bi.say_comments_set = in.readInt();
    	bi.comment_count = in.readInt();
    	bi.repost_count = in.readInt();
    	bi.love_times = in.readInt();
    	// The class loader lets readValue resolve the nested entry's class from the name written
    	// for it.
    	bi.retweeted = (BlogBaseInfo) in.readValue(BlogBaseInfo.class.getClassLoader());
    	bi.open_flag = in.readInt();
    	bi.is_repost = in.readInt();
    	
        return bi;
    }
}
