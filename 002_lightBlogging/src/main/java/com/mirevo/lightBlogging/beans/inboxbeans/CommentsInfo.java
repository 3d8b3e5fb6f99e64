/*
 * Models one inbox comment thread: the comment's own strings, the commenter's profile strings,
 * reply_count and hidden, and chatArr, a list of CommentsChatMsgInfo messages. CommentsInfo itself
 * is a plain holder. Only the nested message type is Parcelable: it writes its twelve strings in
 * declaration order, and its CREATOR reads them back in that same order into a fresh instance.
 */
package com.mirevo.lightBlogging.beans.inboxbeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentsInfo {
	
	public String cid;
	
	public String content;
	
	public String created;
	
	public String channel_id;
    
	public String module_id;
    
	public String comment_title;
    
	public String comment_content;
    
	public String comment_type;
	
	public String uin;
	
	public String domain;
	
	public String profile_image_url;
	
	public String screen_name;
	
	public int reply_count;
	
	public int hidden;
	
	public ArrayList <CommentsChatMsgInfo > chatArr;

	/**
	 * Each message carries a plain writer string alongside separate writer_ profile fields. All
	 * twelve fields are strings, so the parcel holds nothing but strings.
	 */
	public static class CommentsChatMsgInfo implements Parcelable {

		public String content;
    	
    	public String adddate;
    	
    	public String writer;
    	
    	public String cid;
    	
    	public String channel_id;
    	
    	public String come_from;
    	
    	public String new_msg_flag;
    	
    	public String ip;
    	
    	public String writer_uin;
    	
    	public String writer_profile_image_url;
    	
    	public String writer_domain;
    	
    	public String writer_screen_name;
    	
        public int describeContents() {
            return 0;
        }

        /**
         * The strings carry no tags, so position alone identifies each field. Adding a field means
         * adding its write here and its read at the same position in CREATOR.
         */
        public void writeToParcel(Parcel out, int flags) {
        	out.writeString(this.content);
        	out.writeString(this.adddate);
        	out.writeString(this.writer);
        	out.writeString(this.cid);
        	out.writeString(this.channel_id);
        	out.writeString(this.come_from);
        	out.writeString(this.new_msg_flag);
        	out.writeString(this.ip);
        	out.writeString(this.writer_uin);
        	out.writeString(this.writer_profile_image_url);
        	out.writeString(this.writer_domain);
        	out.writeString(this.writer_screen_name);
        }
        
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            // Builds a new message on each call and fills fields strictly in the order
            // writeToParcel wrote them. A null string written with writeString reads back as null.
            public CommentsChatMsgInfo createFromParcel(Parcel in) {
            	CommentsChatMsgInfo ci = new CommentsChatMsgInfo();      	
            	ci.content = in.readString();
            	ci.adddate = in.readString();
            	ci.writer = in.readString();
            	ci.cid = in.readString();
            	ci.channel_id = in.readString();
            	ci.come_from = in.readString();
            	ci.new_msg_flag = in.readString();
            	ci.ip = in.readString();
            	ci.writer_uin = in.readString();
            	ci.writer_profile_image_url = in.readString();
            	ci.writer_domain = in.readString();
            	ci.writer_screen_name = in.readString();
                return ci;
            }

            // Only allocates the array. Its slots start as null, and the caller fills them.
            public CommentsChatMsgInfo[] newArray(int size) {
                return new CommentsChatMsgInfo[size];
            }
        };	
	}
}
