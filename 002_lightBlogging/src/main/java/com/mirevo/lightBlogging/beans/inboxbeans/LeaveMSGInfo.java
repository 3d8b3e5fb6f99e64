/*
 * Models one guestbook thread: the guest's ids, profile strings and memo, a hidden flag, and
 * chatArr, a list of LeaveChatMsgInfo replies. LeaveMSGInfo is a plain holder. Only the nested
 * reply type is Parcelable: it writes its six strings in declaration order, and its CREATOR reads
 * them back in that order.
 */
package com.mirevo.lightBlogging.beans.inboxbeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LeaveMSGInfo {
	
	public String guest_id;
	
	public String guest_from_id;
	
	public String created;
	
	public String uin;
	
	public String screen_name;
	
	public String profile_image_url;
	
	public String domain;
	
	public String memo;
	
	public int hidden;
	
	public ArrayList<LeaveChatMsgInfo> chatArr;
	
	public static class LeaveChatMsgInfo implements Parcelable {
		
		public String gbook_content;
		
		public String gbook_date;
		
		public String writer_uin;
		
		public String writer_profile_image_url;
		
		public String writer_domain;
		
		public String writer_screen_name;
		
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the format, so CREATOR must read the same six strings in the same
         * sequence, or values land in the wrong fields.
         */
        public void writeToParcel(Parcel out, int flags) {
        	out.writeString(this.gbook_content);
        	out.writeString(this.gbook_date);
        	out.writeString(this.writer_uin);
        	out.writeString(this.writer_profile_image_url);
        	out.writeString(this.writer_domain);
        	out.writeString(this.writer_screen_name);
        }
        
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
            // Creates a separate instance on each call, so decoded replies never share fields. A
            // null written for any string reads back as null.
            public LeaveChatMsgInfo createFromParcel(Parcel in) {
            	LeaveChatMsgInfo ci = new LeaveChatMsgInfo();      	
            	ci.gbook_content = in.readString();
            	ci.gbook_date = in.readString();
            	ci.writer_uin = in.readString();
            	ci.writer_profile_image_url = in.readString();
            	ci.writer_domain = in.readString();
            	ci.writer_screen_name = in.readString();
                return ci;
            }

            // Allocates an empty typed array whose slots the caller fills.
            public LeaveChatMsgInfo[] newArray(int size) {
                return new LeaveChatMsgInfo[size];
            }
        };
	}
}
