package com.mirevo.lightBlogging.network;

import android.location.Location;
import android.os.Handler;

import com.mirevo.lightBlogging.common.CustomMultiPartEntity;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The blog's web API: one method per request, each choosing the JsonParser parser that reads its
 * reply. Every request method returns the task id of ApacheHttpUtility's asynchronous call; the
 * result reaches the given Handler. Requests carry the consumer key and access token that the
 * login reply (or SetParams) gave.
 */
public class lightBloggingServices {
	private static final String API = "http://api.blog.example/api/";
	public static String LIGHTBLOGGINGURL_UPDATE = API + "update";

	private static lightBloggingServices mInstance = null;

	private String mConsumerKey;
	private String mAccessToken;
	private String mLoginAccount;
	private String mLoginPwdMd5;
	private boolean mStealth;

	public static synchronized lightBloggingServices getInstance() {
		if (mInstance == null) {
			mInstance = new lightBloggingServices();
		}
		return mInstance;
	}

	/** Forgets the credentials (logout). */
	public static synchronized void clearBloggingServices() {
		mInstance = null;
	}

	public boolean isAuthorized() {
		return mAccessToken != null;
	}

	public void SetParams(String consumerKey, String accessToken) {
		mConsumerKey = consumerKey;
		mAccessToken = accessToken;
	}

	/** Keeps the tokens of a login reply and caches the account being logged in with them. */
	public void retrieveValuesAfterAuthorization(HashMap<String, String> dataPart) {
		SetParams(dataPart.get("consumer_key"), dataPart.get("access_token"));
		DataCenter.GetInstance().CacheCurLoginingUserInfo(mLoginAccount, mLoginPwdMd5,
				Util.praseInt(dataPart.get("uin")), mConsumerKey, mAccessToken);
	}

	/** Login's stealth option: the next login hides this user's visits from the people visited. */
	public void setStealthLogin(boolean stealth) {
		mStealth = stealth;
	}

	/** Logs in with the account and the MD5 of its password. */
	public String authorizeWithOAuthVerifier(Handler h, String account, String md5Password) {
		mLoginAccount = account;
		mLoginPwdMd5 = md5Password;
		return post(h, new JsonParser.TokenParser(), "auth/login", "account", account, "password", md5Password,
				"stealth", mStealth ? "1" : "0");
	}

	// inbox
	public String fetchHasLatestInBoxNotfiy(Handler h) {
		return get(h, new JsonParser.InboxParser(), "inbox/count");
	}

	public String getfetchHasLatestInBoxNotfiy(Handler h) {
		return fetchHasLatestInBoxNotfiy(h);
	}

	public String fetchReciverComments(Handler h, int cursor) {
		return get(h, new JsonParser.ReciverCommentsParser(), "comments/received", "cursor", "" + cursor);
	}

	public String fetchSenderComments(Handler h, int cursor) {
		return get(h, new JsonParser.SenderCommentsParser(), "comments/sent", "cursor", "" + cursor);
	}

	public String fetchReciverLeaveMSG(Handler h, int cursor) {
		return get(h, new JsonParser.LeaveMSGReciverParser(), "leavemsg/received", "cursor", "" + cursor);
	}

	public String fetchSenderLeaveMSG(Handler h, int cursor) {
		return get(h, new JsonParser.LeaveMSGSenderParser(), "leavemsg/sent", "cursor", "" + cursor);
	}

	public String fetchShortMessage(Handler h, int cursor) {
		return get(h, new JsonParser.ShortMessage(), "mail/conversations", "cursor", "" + cursor);
	}

	public String fetchMailContent(Handler h, int uin, int page) {
		return get(h, new JsonParser.MailContentParser(), "mail/show", "uin", "" + uin, "page", "" + page);
	}

	public String sendMailContent(Handler h, int uin, String text) {
		return post(h, new JsonParser.SendMailContentParser(), "mail/send", "uin", "" + uin, "text", text);
	}

	public String recentVisitors(Handler h, int cursor) {
		return get(h, new JsonParser.RecentVisitorsParser(), "visitors", "cursor", "" + cursor);
	}

	public String NewFollows(Handler h, int cursor) {
		return get(h, new JsonParser.NewFollowsParser(), "followers/new", "cursor", "" + cursor);
	}

	public String sendPush(Handler h) {
		return get(h, new JsonParser.PushParser(), "push");
	}

	// users
	public String fetchLightBloggingProfile(Handler h, int uin) {
		return get(h, new JsonParser.UserProfileParser(), "users/show", "uin", "" + uin);
	}

	public String fetchUserBasicInfo(Handler h, int uin) {
		return get(h, new JsonParser.UserBasicInfoParser(), "users/info", "uin", "" + uin);
	}

	/** Saves the profile fields given (uin, prov, city, byear, bmonth, bday, maxage, minage, trend, nickname). */
	public String setUserBasicInfo(Handler h, HashMap<String, String> info) {
		HashMap<String, String> params = params();
		params.putAll(info);
		return ApacheHttpUtility.getInstance().postAsync(h, new JsonParser.CommonParser(), API + "users/update", null, params, null);
	}

	/** Logs a visit of the logged-in user (visitorUin) on ownerUin's home page. */
	public String setVisitorLog(Handler h, int ownerUin, int visitorUin) {
		return post(h, new JsonParser.CommonParser(), "visitors/log", "uin", "" + ownerUin, "visitor", "" + visitorUin);
	}

	public String DailyWork(Handler h) {
		return post(h, new JsonParser.CommonParser(), "vip/daily");
	}

	public String fetchFriendShips(Handler h, int uin) {
		return get(h, new JsonParser.FriendShipsParser(), "friendships/show", "uin", "" + uin);
	}

	public String addFriend(Handler h, String uin) {
		return post(h, new JsonParser.ChangeFollowRelationshipParser(), "friendships/create", "uin", uin);
	}

	public String delFriend(Handler h, String uin) {
		return post(h, new JsonParser.ChangeFollowRelationshipParser(), "friendships/destroy", "uin", uin);
	}

	public String fetchAllFriends(Handler h, int uin, int cursor) {
		return get(h, new JsonParser.AllFriendParser(), "friends", "uin", "" + uin, "cursor", "" + cursor);
	}

	public String fetchAllFollowers(Handler h, int uin, int cursor) {
		return get(h, new JsonParser.AllFriendParser(), "followers", "uin", "" + uin, "cursor", "" + cursor);
	}

	/** People and groups whose name or account holds the keyword. */
	public String fetchSearchUsers(Handler h, String keyword, int cursor) {
		return get(h, new JsonParser.AllFriendParser(), "search", "q", keyword, "cursor", "" + cursor);
	}

	/** People near the position (all positions when it is null); gender 1 male, 2 female, 3 all. */
	public String fetchSearchUsers(Handler h, Location location, int gender, int cursor) {
		return get(h, new JsonParser.NearByParser(), "lbs/nearby", "lat", latitude(location), "lng",
				longitude(location), "gender", "" + gender, "cursor", "" + cursor);
	}

	public String setUsersLBS(Handler h, int uin, Location location) {
		return post(h, new JsonParser.CommonParser(), "lbs/set", "uin", "" + uin, "lat", latitude(location),
				"lng", longitude(location));
	}

	public String fetchVipShow(Handler h, int cursor, String type, String count) {
		return get(h, new JsonParser.VipShowParser(), "vipshow", "cursor", "" + cursor, "type", type, "count", count);
	}

	public String ShakeFriends(Handler h, String prov, String city, String gender, int offset) {
		return get(h, new JsonParser.ShakeParser(), "shake", "prov", prov, "city", city, "gender", gender,
				"offset", "" + offset);
	}

	// posts
	public String fetchFriendsDynamic(Handler h, int cursor) {
		return get(h, new JsonParser.AllBlogsParser(), "statuses/friends", "cursor", "" + cursor);
	}

	public String fetchFindJoysBlog(Handler h, int cursor) {
		return get(h, new JsonParser.AllBlogsParser(), "statuses/public", "cursor", "" + cursor);
	}

	public String fetchUsersBlog(Handler h, String uin, int cursor) {
		return get(h, new JsonParser.AllBlogsParser(), "statuses/user", "uin", uin, "cursor", "" + cursor);
	}

	public String fetchBlog(Handler h, String id) {
		return get(h, new JsonParser.BlogParser(), "statuses/show", "id", id);
	}

	public String deleteBlog(Handler h, String id) {
		return post(h, new JsonParser.CommonParser(), "statuses/destroy", "id", id);
	}

	/** Posts the "I have updated the app" status. */
	public String sendUpdateBlog(Handler h) {
		return post(h, new JsonParser.CommonParser(), "statuses/update_notice");
	}

	public String fetchBlogComments(Handler h, String id, int cursor, String ownerUin, String channel) {
		return get(h, new JsonParser.BlogCommentsParser(), "comments/show", "id", id, "cursor", "" + cursor,
				"uin", ownerUin, "channel", channel);
	}

	/** channel: "say", "diary", "photo" or "jy_photo". */
	public String sendFlower(Handler h, String ownerUin, String id, String channel) {
		return post(h, new JsonParser.ChangeFollowRelationshipParser(), "flower/send", "uin", ownerUin, "id", id,
				"channel", channel);
	}

	public String fetchIsSendFlower(Handler h, String ownerUin, String id, String channel) {
		return get(h, new JsonParser.IsSenderFlowerParser(), "flower/check", "uin", ownerUin, "id", id,
				"channel", channel);
	}

	public String sendImageTwitter(Handler h, String text, boolean hide, boolean hideComment,
			ArrayList<File> files, CustomMultiPartEntity.ProgressListener listener) {
		return upload(h, "statuses/upload", files, listener, "text", text, "hide", hide ? "1" : "0",
				"hide_comment", hideComment ? "1" : "0");
	}

	public String sendImageToQunBlog(Handler h, String gaccount, String text, boolean hide, boolean hideComment,
			ArrayList<File> files, CustomMultiPartEntity.ProgressListener listener) {
		return upload(h, "statuses/upload", files, listener, "gaccount", gaccount, "text", text,
				"hide", hide ? "1" : "0", "hide_comment", hideComment ? "1" : "0");
	}

	// TextBlog: a new status, a comment, a repost and the replies; "hidden" = a whisper
	public String sendTwitter(Handler h, String text) {
		return post(h, new JsonParser.CommonParser(), "statuses/update", "text", text);
	}

	public String sendComment(Handler h, String blogId, String channel, String text, boolean whisper) {
		return post(h, new JsonParser.CommonParser(), "comments/create", "id", blogId, "channel", channel,
				"text", text, "hidden", whisper ? "1" : "0");
	}

	public String repostBlog(Handler h, String blogId, String text) {
		return post(h, new JsonParser.CommonParser(), "statuses/repost", "id", blogId, "text", text);
	}

	public String replyComment(Handler h, String commentId, String text, boolean whisper) {
		return post(h, new JsonParser.CommonParser(), "comments/reply", "id", commentId, "text", text,
				"hidden", whisper ? "1" : "0");
	}

	/** to: "me" (a message I received) or "visitor" (one I left). */
	public String replyLeaveMSG(Handler h, String messageId, String uin, String to, String text, boolean whisper) {
		return post(h, new JsonParser.CommonParser(), "leavemsg/reply", "id", messageId, "uin", uin, "to", to,
				"text", text, "hidden", whisper ? "1" : "0");
	}

	public String sendPhotoComment(Handler h, String ownerUin, String photoId, String text, boolean whisper) {
		return post(h, new JsonParser.CommonParser(), "photos/comment", "uin", ownerUin, "photoid", photoId,
				"text", text, "hidden", whisper ? "1" : "0");
	}

	// groups
	public String fetchMyBlogList(Handler h) {
		return get(h, new JsonParser.MyBlogListParser(), "groups/mine");
	}

	public String fetchGroupsBlog(Handler h, String gaccount, int cursor) {
		return get(h, new JsonParser.AllBlogsParser(), "groups/statuses", "gaccount", gaccount, "cursor", "" + cursor);
	}

	public String fetchGroupsShip(Handler h, String gaccount) {
		return get(h, new JsonParser.GroupsShipsParser(), "groups/relation", "gaccount", gaccount);
	}

	public String joinGroup(Handler h, String gaccount) {
		return post(h, new JsonParser.ChangeFollowRelationshipParser(), "groups/join", "gaccount", gaccount);
	}

	public String exitGroup(Handler h, String gaccount) {
		return post(h, new JsonParser.ChangeFollowRelationshipParser(), "groups/leave", "gaccount", gaccount);
	}

	// albums
	public String fetchAlbumList(Handler h, String uin, int cursor) {
		return fetchAlbumList(h, uin, cursor, 20);
	}

	public String fetchAlbumList(Handler h, String uin, int cursor, int count) {
		return get(h, new JsonParser.AlbumListParser(), "albums", "uin", uin, "cursor", "" + cursor, "count", "" + count);
	}

	public String CreateAlbum(Handler h, String name) {
		return post(h, new JsonParser.CommonParser(), "albums/create", "name", name);
	}

	public String fetchPhotoList(Handler h, String uin, String gid, int cursor) {
		return get(h, new JsonParser.PhotoListParser(), "photos", "uin", uin, "gid", gid, "cursor", "" + cursor);
	}

	public String uploadPhotoToMobileAlbum(Handler h, String gid, File file,
			CustomMultiPartEntity.ProgressListener listener) {
		ArrayList<File> files = new ArrayList<File>();
		files.add(file);
		return upload(h, "photos/upload", files, listener, "gid", gid);
	}

	// games and apps
	public String fetchAllGames(Handler h) {
		return get(h, new JsonParser.GameParser(), "games");
	}

	/** Recommended apps of the market channel, listed under "apps". */
	public String fetchMoreRecommendList(String channel, Handler h) {
		return get(h, new JsonParser.MoreRecommendParser("apps"), "apps/recommend", "channel", channel);
	}

	private String get(Handler h, JsonParser.IResponseParser parser, String path, String... keysAndValues) {
		return ApacheHttpUtility.getInstance().getAsync(h, parser, API + path, null, params(keysAndValues));
	}

	private String post(Handler h, JsonParser.IResponseParser parser, String path, String... keysAndValues) {
		return ApacheHttpUtility.getInstance().postAsync(h, parser, API + path, null, params(keysAndValues), null);
	}

	/** A multipart POST: the files go as pic1, pic2, ... */
	private String upload(Handler h, String path, ArrayList<File> files, CustomMultiPartEntity.ProgressListener listener,
			String... keysAndValues) {
		HashMap<String, Object> params = new HashMap<String, Object>(params(keysAndValues));
		for (int i = 0; i < files.size(); i++) {
			params.put("pic" + (i + 1), files.get(i));
		}
		return ApacheHttpUtility.getInstance().postAsync(h, new JsonParser.CommonParser(), API + path, null, params,
				listener);
	}

	/** The credentials plus the given pairs; pairs with a null value are left out. */
	private HashMap<String, String> params(String... keysAndValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (mAccessToken != null) {
			params.put("consumer_key", mConsumerKey);
			params.put("access_token", mAccessToken);
		}
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				params.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return params;
	}

	private static String latitude(Location location) {
		return location == null ? null : String.valueOf(location.getLatitude());
	}

	private static String longitude(Location location) {
		return location == null ? null : String.valueOf(location.getLongitude());
	}
}
