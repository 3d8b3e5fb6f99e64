/*
 * Holds fixed Sina and Renren credential constants next to mutable static sign-in fields that any
 * code in the process can read or overwrite; those fields start null or false and have no
 * synchronization.
 */
package lib.socialnetwork;

public class AuthManager {
	public static final String SINA_CONSUMER_KEY = "YOUR_SINA_CONSUMER_KEY";
	public static final String SINA_CONSUMER_SECRET = "YOUR_SINA_CONSUMER_SECRET";
	public static final String SINA_CALLBACK_URL = "lib.socialnetwork.sina://OAuthActivity";

	public static final String RENREN_CONSUMER_ID = "YOUR_RENREN_CONSUMER_ID";
	public static final String RENREN_CONSUMER_KEY = "YOUR_RENREN_CONSUMER_KEY";
	public static final String RENREN_CONSUMER_SECRET = "YOUR_RENREN_CONSUMER_SECRET";

	/**
	 * Token and secret start null, so callers must check for null before use.
	 */
	public static String sinaAccessToken = null;
	public static String sinaTokenSecret = null;
	public static boolean needBind51Account = false;
	/** QQ sign-in of 002_lightBlogging: set after QQ OAuth, cleared on bind and on exit */
	public static String qqAccessToken = null;
	/**
	 * Starts null alongside qqAccessToken.
	 */
	public static String qqOpenId = null;
}
