/*
 * Holds process-wide app state in one lazily created instance: the foreground activity and
 * background flag, the logged-in user cached in memory, profile, blog list, inbox counts and
 * version info. Login records persist through DataBaseAdapter, with each such call opening an
 * adapter on the application context from ContextUtil, querying or saving, then closing it.
 * Callers cache credentials with CacheCurLoginingUserInfo and later persist them with
 * SaveCurLoginedUserInfoToDB; ClearData resets the in-memory state and zeroes the counts.
 */
package com.mirevo.lightBlogging.common;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.mirevo.lightBlogging.beans.InboxData;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.beans.QunBaseInfo;
import com.mirevo.lightBlogging.beans.UserAllInfo;
import com.mirevo.lightBlogging.beans.VersionInfo;
import com.mirevo.lightBlogging.db.DataBaseAdapter;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.login.Login;
import com.mirevo.lightBlogging.ui.welcome.WelcomeLogin;
import com.mirevo.lightBlogging.utils.ContextUtil;

import java.util.ArrayList;

public class DataCenter {

	/**
	 * Static and set only by goToForeground; goToBackground keeps the reference, and
	 * GetCurrentActivityForeground hides it while the background flag is set.
	 */
	private static BaseActivity curActivity_ =null;
	public static String userAccountId;
	public static DataCenter dataCenterInst = null;
	public int screenWidth;
	public int screenHeight;
	/**
	 * Starts true, so until the first goToForeground the app counts as background and
	 * GetCurrentActivityForeground returns null.
	 */
	private boolean mbRunningInBackground_ = true;
	private Class<?> currentActivityClass = null;
	private LoginedUserInfo curUserInfo = null;
	private UserAllInfo curUserAllInfo = null;// 当前登陆成功的用户信息
	private ArrayList<QunBaseInfo> myBlogList_ = null;// 博客列表
	public LoginedUserInfo mInfo = null;
	InboxData inboxNew = null;
	VersionInfo versionInfo = null;
	public boolean needNotifyTag = false;

	public boolean bSendBlog = false;
	/**
	 * Last known inbox counts, written only by setAllInboxParmNum and read by hasNew as the
	 * baseline.
	 */
	public int m_reply_num = 0;
	public int m_comment_num = 0;
	public int m_message_num = 0;
	public int m_leaveword_num = 0;
	public int m_visit_num = 0;
	public int m_gzfav_num = 0;



	private Location mLocation;

	public Location getLocation(){
		return mLocation;
	}

	public void setLocation(Location mLocation){
		this.mLocation = mLocation;
	}

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static DataCenter GetInstance() {
		if (dataCenterInst == null) {
			dataCenterInst = new DataCenter();
		}
		return dataCenterInst;
	}

	private DataCenter() {
		
	}

	public boolean IsRunningBackground() {
		return mbRunningInBackground_;
	}
	public Class<?> GetCurrentActivity() {
		return currentActivityClass;
	}
	public BaseActivity GetCurrentActivityForeground() {
		// Null while in background, even though curActivity_ still holds the last foreground
		// activity.
		return mbRunningInBackground_ ? null : curActivity_;
	}
	/**
	 * Updates only the flag and class; curActivity_ is left as it was.
	 */
	public void goToBackground(Class<?> bc) {
		mbRunningInBackground_= true;
		currentActivityClass = bc;
	}

	public void goToForeground(Class<?> bc, BaseActivity activity) {
		mbRunningInBackground_ = false;
		currentActivityClass = bc;
		curActivity_ = activity;
	}

	/**
	 * True if any single count exceeds its stored value: stored reply 2 and incoming reply 3 gives
	 * true even when every other count dropped, while all equal or lower gives false. Stored
	 * counts are not updated here.
	 */
	public boolean hasNew(int reply, int comment, int message, int leaveword, int visit, int gzfav){
		if (m_reply_num < reply ||
			m_comment_num < comment ||
			m_message_num < message ||
			m_leaveword_num < leaveword ||
			m_visit_num < visit ||
			m_gzfav_num < gzfav) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Besides storing the counts, mirrors them as strings into the current InboxData if one is
	 * set; the message count goes to new_mail, so message 5 becomes new_mail "5".
	 */
	public void setAllInboxParmNum(int reply, int comment, int message, int leaveword, int visit, int gzfav){
		m_reply_num = reply;
		m_comment_num = comment;
		m_message_num = message;
		m_leaveword_num = leaveword;
		m_visit_num = visit;
		m_gzfav_num = gzfav;

		if(inboxNew != null){
			inboxNew.new_comment = String.valueOf(m_comment_num);
			inboxNew.new_gzfav = String.valueOf(m_gzfav_num);
			inboxNew.new_leaveword = String.valueOf(m_leaveword_num);
			inboxNew.new_mail = String.valueOf(m_message_num);
			inboxNew.new_reply = String.valueOf(m_reply_num);
			inboxNew.new_visit = String.valueOf(m_visit_num);
		}

	}
	
	public void setCurLoginedUser(LoginedUserInfo userInfo){
		this.curUserInfo = userInfo;
	}
	
	/**
	 * Returns the cached user without the exit check done in getCurLoginedUser.
	 */
	public LoginedUserInfo getCurLoginedUserNoProtected() {
		return curUserInfo;
	}

	/**
	 * When no user is cached but an activity is current and the database holds a previous login,
	 * the app exits unless that activity is WelcomeLogin or Login. Short-circuiting means the
	 * database is queried only when no user is cached and an activity is set. The cached value,
	 * possibly null, is returned either way.
	 */
	public LoginedUserInfo getCurLoginedUser() {
		// 当前没有保存登陆的信息，而数据库中有登陆过的用户时，退出应用
		//如果是在登录界面，就不退出
		if(curUserInfo == null && null != curActivity_ && null != getLatestLoginAccountFromDB() && 
				!curActivity_.getClass().equals(WelcomeLogin.class) &&
				!curActivity_.getClass().equals(Login.class)){
			curActivity_.exitApp();
		}
		return this.curUserInfo;
	}
	
	public void clearLoginedUser(){
		curUserInfo = null;
	}
	
	// 从数据库获取最后一个登陆成功的用户，返回用户的数据信息，如果之前没登陆过，返回空
	public LoginedUserInfo getLatestLoginAccountFromDB()
	{
        // Without an application context there is no database to open, so the result is null.
        Context context = ContextUtil.GetInstance().GetApplicationContext();
        if(context == null)
        {
        	return null;
        }
        
		DataBaseAdapter dba = new DataBaseAdapter(context);
		LoginedUserInfo userInfo = dba.QueryLastLoginedUserInfo();
		dba.Close();
		return userInfo;
	}

	/**
	 * Same lookup as above, but on the caller's context instead of the one from ContextUtil.
	 */
	public LoginedUserInfo getLatestLoginAccountFromDB(Context context)
	{
		if(context == null)
		{
			return null;
		}

		DataBaseAdapter dba = new DataBaseAdapter(context);
		LoginedUserInfo userInfo = dba.QueryLastLoginedUserInfo();
		dba.Close();
		return userInfo;
	}
	//uin 是否登陆过
	public boolean QueryUserInfoLogined(int iUin)
	{
        Context context = ContextUtil.GetInstance().GetApplicationContext();
        if(context == null)
        {
        	return false;
        }
        
		DataBaseAdapter dba = new DataBaseAdapter(context);
		boolean bLogined = dba.QueryUserInfoLogined(iUin);
		dba.Close();
		return bLogined;
	}
	
	public ArrayList<LoginedUserInfo> GetAllLoginedUserInfoFromDB() {
        Context context = ContextUtil.GetInstance().GetApplicationContext();
        if(context == null)
        {
        	return null;
        }
        
		DataBaseAdapter dba = new DataBaseAdapter(context);
		ArrayList<LoginedUserInfo> userInfos = dba.QueryAllLoginedUserInfo();
		dba.Close();
		return userInfos;
	}
	
	//只缓存正在登陆的用户信息到内存，不写入DB
	public void CacheCurLoginingUserInfo(String strAccount, String strMD5Pwd, 
											int iUin, String consumerKey, String accessToken) {
		// Reuses an existing cached object, overwriting only these five fields; anything else on
		// it is kept.
		if (this.curUserInfo == null) {
			this.curUserInfo = new LoginedUserInfo();
		}
		this.curUserInfo.strLoginName_ = strAccount;
		this.curUserInfo.strPwdMd5_ = strMD5Pwd;
		this.curUserInfo.iUin_ = iUin;
		this.curUserInfo.strConsumerKey = consumerKey;
		this.curUserInfo.strAccessToken = accessToken;
	}



	public boolean DeleteLoginedUserInfoFromDB(int iUin) {
        Context context = ContextUtil.GetInstance().GetApplicationContext();
        if(context == null)
        {
        	return false;
        }

		DataBaseAdapter adapter = new DataBaseAdapter(context);
		boolean bRet = adapter.DeleteLoginedUserInfo(iUin);
		adapter.Close();
		return bRet;
	}
	
	// 保存用户登陆的信息
	private boolean SaveLoginedUserInfoToDB(int iUin, String strAccount, String strMD5PWD, String accessToken, String consumerKey) {
		if (this.curUserInfo == null) {
			this.curUserInfo = new LoginedUserInfo();
		}
		this.curUserInfo.iUin_ = iUin;
		this.curUserInfo.strLoginName_ = strAccount;
		this.curUserInfo.strPwdMd5_ = strMD5PWD;
		this.curUserInfo.strAccessToken = accessToken;
		this.curUserInfo.strConsumerKey = consumerKey;

        Context context = ContextUtil.GetInstance().GetApplicationContext();
        if(context == null)
        {
        	return false;
        }

        DataBaseAdapter dba = new DataBaseAdapter(context);
		boolean bRet = dba.SaveLoginedUserInfo(this.curUserInfo);
		dba.Close();
		return bRet;
	}
	
	/**
	 * False when nothing is cached; otherwise passes the cached fields back into
	 * SaveLoginedUserInfoToDB, which rewrites the same values and stores the object.
	 */
	public boolean SaveCurLoginedUserInfoToDB() {
		return this.curUserInfo == null ? false : 
			SaveLoginedUserInfoToDB(this.curUserInfo.iUin_, this.curUserInfo.strLoginName_, 
									this.curUserInfo.strPwdMd5_, this.curUserInfo.strAccessToken, 
									this.curUserInfo.strConsumerKey);
	}

	public void SetCurrentUserAllInfo(UserAllInfo curUserAllInfo) {
		this.curUserAllInfo = curUserAllInfo;
	}

	public UserAllInfo GetCurrentUserAllInfo() {
		return curUserAllInfo;
	}

	public void SetBlogList(ArrayList<QunBaseInfo> blogListInfo) {
		myBlogList_ = blogListInfo;
	}

	public ArrayList<QunBaseInfo> GetBlogList() {
		return this.myBlogList_;
	}

	public void ClearBlogList() {
		myBlogList_ = null;
	}

	/**
	 * Clears only the profile; the login, blog list and inbox state stay.
	 */
	public void ClearAllUserInfo() {
		curUserAllInfo = null;
	}

	public void ClearData() {
		Log.i("DataCenter", "clear data");
		curUserInfo = null;
		curUserAllInfo = null;
		myBlogList_ = null;
		// inboxNew is nulled before setAllInboxParmNum runs, so the zeroing below leaves the old
		// InboxData object untouched.
		inboxNew = null;
		versionInfo = null;
		setAllInboxParmNum(0,0,0,0,0,0);
	}

	public InboxData GetInboxNew() {
		return inboxNew;
	}

	/**
	 * Replacing the object does not copy the stored counts into it; only the next
	 * setAllInboxParmNum writes them.
	 */
	public void SetInboxNew(InboxData count) {

		inboxNew = count;
	}

	public VersionInfo GetVersionInfo() {
		return versionInfo;
	}

	public void SetVersionInfo(VersionInfo info) {
		versionInfo = info;
	}
}
