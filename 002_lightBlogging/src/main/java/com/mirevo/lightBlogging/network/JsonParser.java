/*
 * Converts JSON response bodies from the server into the app's bean objects and wraps them in
 * HttpResponseCommon results. A response usually passes through three layers. An IResponseParser
 * implementation calls an envelope method such as convertStringParamToMap, which sets errNo_,
 * errInfo_, dataPartString_ and a flat dataPart_ map of string values. The parser hands one of
 * those values, still JSON text, to a list converter, which builds each element with a per-object
 * converter. Lists and cursors end up in additionPart_ and iOffset, and the sender-comment and
 * leave-word converters may read the signed-in user from DataCenter, so it must be loaded first.
 */
package com.mirevo.lightBlogging.network;

import android.os.Parcelable;
import android.util.Log;

import com.mirevo.lightBlogging.beans.AlbumInfo;
import com.mirevo.lightBlogging.beans.BaseInfo;
import com.mirevo.lightBlogging.beans.BlogArray;
import com.mirevo.lightBlogging.beans.GameInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.InboxData;
import com.mirevo.lightBlogging.beans.MailContentBaseInfo;
import com.mirevo.lightBlogging.beans.PhotoInfo;
import com.mirevo.lightBlogging.beans.QunBaseInfo;
import com.mirevo.lightBlogging.beans.QunBlogAllInfo;
import com.mirevo.lightBlogging.beans.QunBlogTypeInfo;
import com.mirevo.lightBlogging.beans.QunRecommendBaseInfo;
import com.mirevo.lightBlogging.beans.RecommendBaseInfo;
import com.mirevo.lightBlogging.beans.RecommendBaseInfoArray;
import com.mirevo.lightBlogging.beans.ResponseAlbumInfoArray;
import com.mirevo.lightBlogging.beans.ResponseBaseInfoArray;
import com.mirevo.lightBlogging.beans.ResponseMailContentArray;
import com.mirevo.lightBlogging.beans.ResponsePhotoInfoArray;
import com.mirevo.lightBlogging.beans.ResponseShortMessage;
import com.mirevo.lightBlogging.beans.SearchBase;
import com.mirevo.lightBlogging.beans.ShakeFriendsArray;
import com.mirevo.lightBlogging.beans.ShakeFriendsInfo;
import com.mirevo.lightBlogging.beans.ShortMessageInfomation;
import com.mirevo.lightBlogging.beans.UserAllInfo;
import com.mirevo.lightBlogging.beans.UserBaseInfo;
import com.mirevo.lightBlogging.beans.UserBuzInfo;
import com.mirevo.lightBlogging.beans.VisitorInfo;
import com.mirevo.lightBlogging.beans.VisitorInfoArray;
import com.mirevo.lightBlogging.beans.blogbeans.ArticleBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfo;
import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfoArray;
import com.mirevo.lightBlogging.beans.blogbeans.BlogCommentsInfo;
import com.mirevo.lightBlogging.beans.blogbeans.BlogCommentsInfoArray;
import com.mirevo.lightBlogging.beans.blogbeans.DiaryBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.MusicBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.PhotoBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.PhotoBlogInfo.PhotoExtraInfo;
import com.mirevo.lightBlogging.beans.blogbeans.TextBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.VideoBlogInfo;
import com.mirevo.lightBlogging.beans.inboxbeans.CommentsInfo;
import com.mirevo.lightBlogging.beans.inboxbeans.CommentsInfo.CommentsChatMsgInfo;
import com.mirevo.lightBlogging.beans.inboxbeans.CommentsInfoArray;
import com.mirevo.lightBlogging.beans.inboxbeans.LeaveMSGInfo;
import com.mirevo.lightBlogging.beans.inboxbeans.LeaveMSGInfo.LeaveChatMsgInfo;
import com.mirevo.lightBlogging.beans.inboxbeans.LeaveMSGInfoArray;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonParser has no instance fields and every method is static, so the nested parsers call these
 * helpers without an instance.
 */
public class JsonParser {

    //json解析
    public interface IResponseParser {
        /**
         * Receives the raw body text of a response and returns the parsed result. Every
         * implementation here returns an HttpResponseCommon or null, and most return the envelope
         * even when the server reported an error, so callers check errNo_ before using
         * additionPart_.
         */
        Parcelable parser(String parameter);
    }

    public static final String LOG_TAG = "JsonParser";

    /**
     * Flattens one JSON object into a map from each top-level key to getString's text of its
     * value. Nested objects and arrays come back as their JSON text and numbers as decimal text,
     * which is why parsers can later take a value such as "statuses" out of dataPart_ and parse it
     * again. Null input returns null. Text that is not a JSON object, such as an array, throws
     * JSONException, and several envelope methods rely on that throw to fall back to the whole
     * body.
     */
    public static HashMap<String, String> convertreturnDataPartToMap(
            String parameter) throws JSONException {
        if (parameter != null) {
            JSONObject params = new JSONObject(parameter);
            HashMap<String, String> map = new HashMap<String, String>();

            // The keys come in no order the code depends on; the result is a HashMap, so only
            // lookups by name matter.
            Iterator<?> iter = params.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = params.getString(key);

                map.put(key, value);
            }
            return map;
        } else {
            return null;
        }
    }

    // 读取我的博客列表
    public static ArrayList<QunBaseInfo> convertStringParamToMyBlogArray(String parameter) throws JSONException {
        // Expects the text of a JSON array of group objects, for example the "quns" value that
        // MyBlogListParser takes from dataPart_. Each element goes through
        // convertStringParamToQunBaseInfo, so an element without gname or gaccount throws and the
        // whole list is lost. Null input returns null and "[]" returns an empty list.
        if (parameter != null) {
            ArrayList<QunBaseInfo> list = new ArrayList<QunBaseInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    QunBaseInfo info = convertStringParamToQunBaseInfo(item);
                    list.add(info);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Builds one CommentsInfo per element of an array of received comments. The sender object,
     * create_at, content, hidden, reply_count and the type object with title, mode, cid, module_id
     * and channel_id must be present; a missing one throws out of the method and no list is
     * returned. The reply thread is built in its own try, so a problem there only costs that
     * comment its chatArr.
     */
    public static ArrayList<CommentsInfo> convertStringParamToReciverCommentsArray(String parameter) throws JSONException {
        if (parameter != null) {
            ArrayList<CommentsInfo> list = new ArrayList<CommentsInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                CommentsInfo info = new CommentsInfo();
                JSONObject user = item.getJSONObject("sender");
                info.domain = user.getString("domain");
                info.profile_image_url = user.getString("profile_image_url");
                info.uin = user.getString("uin");
                info.screen_name = user.getString("screen_name");
                info.created = item.getString("create_at");
                info.content = item.getString("content");
                info.hidden = item.getInt("hidden");
                info.reply_count = item.getInt("reply_count");
                JSONObject typeObj = item.getJSONObject("type");
                info.comment_title = typeObj.getString("title");
                info.comment_type = typeObj.getString("mode");
                // The mode picks the source of the preview text: "music" takes song_title of the
                // first type.info entry, "picture" its photo_small_url and "video" its
                // video_thumb; "text", "single_music" and "single_diary" take the item's
                // article_title and "single_picture" takes custom_3. For example mode "picture"
                // with info [{"photo_small_url":"s.jpg"}] gives comment_content "s.jpg". Any other
                // mode leaves comment_content unset.
                if (info.comment_type.equals("music")) {
                    JSONArray musicArray = typeObj.getJSONArray("info");
                    JSONObject musicObject = musicArray.getJSONObject(0);
                    info.comment_content = musicObject.getString("song_title");
                } else if (info.comment_type.equals("text")) {
                    info.comment_content = item.getString("article_title");
                } else if (info.comment_type.equals("picture")) {
                    JSONArray photoArray = typeObj.getJSONArray("info");
                    JSONObject photoObject = photoArray.getJSONObject(0);
                    info.comment_content = photoObject.getString("photo_small_url");
                } else if (info.comment_type.equals("video")) {
                    JSONArray photoArray = typeObj.getJSONArray("info");
                    JSONObject photoObject = photoArray.getJSONObject(0);
                    info.comment_content = photoObject.getString("video_thumb");
                } else if (info.comment_type.equals("single_music")) {
                    info.comment_content = item.getString("article_title");
                } else if (info.comment_type.equals("single_picture")) {
                    info.comment_content = item.getString("custom_3");
                } else if (info.comment_type.equals("single_diary")) {
                    info.comment_content = item.getString("article_title");
                }


                // These three are read after the mode branches, so an item whose mode needs
                // type.info but lacks it throws before cid is reached.
                info.cid = typeObj.getString("cid");
                info.module_id = typeObj.getString("module_id");
                info.channel_id = typeObj.getString("channel_id");
                try {
                    // reply_info maps each writer id to an object with that writer's profile
                    // fields. It is copied into member_list so each reply below can find its
                    // author's domain, screen_name, profile_image_url and uin by its writer value.
                    JSONObject objMemeber = item.getJSONObject("reply_info");
                    Iterator<?> iter = objMemeber.keys();
                    HashMap<String, HashMap<String, String>> member_list = new HashMap<String, HashMap<String, String>>();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        JSONObject dataItem = objMemeber.getJSONObject(key);
                        Iterator<?> iter2 = dataItem.keys();
                        HashMap<String, String> item_list = new HashMap<String, String>();
                        while (iter2.hasNext()) {
                            String key2 = (String) iter2.next();
                            String value = dataItem.getString(key2);
                            item_list.put(key2, value);
                        }
                        member_list.put(key, item_list);
                    }

                    // The thread opens with the comment itself, written by the sender, so chatArr
                    // lists the original first and then the replies in array order.
                    ArrayList<CommentsChatMsgInfo> chat_list = new ArrayList<CommentsInfo.CommentsChatMsgInfo>();
                    CommentsChatMsgInfo sender_chatMsgInfo = new CommentsChatMsgInfo();
                    sender_chatMsgInfo.writer_domain = user.getString("domain");
                    sender_chatMsgInfo.writer_profile_image_url = user.getString("profile_image_url");
                    sender_chatMsgInfo.writer_uin = user.getString("uin");
                    sender_chatMsgInfo.writer_screen_name = user.getString("screen_name");
                    sender_chatMsgInfo.adddate = item.getString("create_at");
                    sender_chatMsgInfo.content = item.getString("content");
                    chat_list.add(sender_chatMsgInfo);
                    // A missing reply array throws here and is caught below, leaving chatArr unset
                    // even though reply_info was read.
                    JSONArray array = item.getJSONArray("reply");
                    int iLen = array.length();
                    if (iLen > 0) {
                        for (int i = 0; i < iLen; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            CommentsChatMsgInfo reciver_chatMsgInfo = new CommentsChatMsgInfo();
                            reciver_chatMsgInfo.content = obj.getString("content");
                            reciver_chatMsgInfo.adddate = obj.getString("adddate");
                            reciver_chatMsgInfo.writer = obj.getString("writer");
                            reciver_chatMsgInfo.cid = obj.getString("cid");
                            reciver_chatMsgInfo.channel_id = obj.getString("channel_id");
                            reciver_chatMsgInfo.come_from = obj.getString("come_from");
                            reciver_chatMsgInfo.new_msg_flag = obj.getString("new_msg_flag");
                            reciver_chatMsgInfo.ip = obj.getString("ip");
                            // The lookup key is the reply's writer string exactly as sent, so it
                            // has to match a key of reply_info for the author fields to be filled.
                            HashMap<String, String> memberinfo = member_list.get(reciver_chatMsgInfo.writer);
                            reciver_chatMsgInfo.writer_domain = memberinfo.get("domain");
                            reciver_chatMsgInfo.writer_screen_name = memberinfo.get("screen_name");
                            reciver_chatMsgInfo.writer_profile_image_url = memberinfo.get("profile_image_url");
                            reciver_chatMsgInfo.writer_uin = memberinfo.get("uin");
                            chat_list.add(reciver_chatMsgInfo);
                        }
                        // chatArr is attached only here and in the last_content branch; otherwise
                        // the info keeps whatever chatArr a new CommentsInfo has.
                        info.chatArr = chat_list;
                    } else if (iLen == 0) {
                        // With an empty reply array the last reply is still shown when the item
                        // carries last_content. The thread then has two entries, the original
                        // comment and one message by last_writer with last_adddate and
                        // last_content. For example reply [] plus last_content "thanks" gives a
                        // chatArr of size 2; without last_content chatArr stays unset.
                        if (item.has("last_content")) {
                            CommentsChatMsgInfo reciver_chatMsgInfo = new CommentsChatMsgInfo();
                            JSONObject last_writer_JO = item.getJSONObject("last_writer");
                            reciver_chatMsgInfo.writer_domain = last_writer_JO.getString("domain");
                            reciver_chatMsgInfo.writer_profile_image_url = last_writer_JO.getString("profile_image_url");
                            reciver_chatMsgInfo.writer_uin = last_writer_JO.getString("uin");
                            reciver_chatMsgInfo.writer_screen_name = last_writer_JO.getString("screen_name");
                            reciver_chatMsgInfo.adddate = item.getString("last_adddate");
                            reciver_chatMsgInfo.content = item.getString("last_content");
                            chat_list.add(reciver_chatMsgInfo);
                            info.chatArr = chat_list;
                        }
                    }


                } catch (JSONException e) {
                    // The exception is only printed; the comment, with the fields read before the
                    // try, is still added to the list.
                    e.printStackTrace();
                }


                list.add(info);
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Builds the sent-comments list, the counterpart of the received one. The other party is read
     * from the receiver object, reply_count is not read, and cid, module_id and channel_id are
     * read before the mode branches. The first thread entry is attributed to the signed-in user
     * from DataCenter rather than to anyone in the item. There is no last_content fallback, and a
     * missing reply array leaves chatArr unset instead of throwing.
     */
    public static ArrayList<CommentsInfo> convertStringParamToSenderCommentsArray(String parameter) throws JSONException {
        if (parameter != null) {
            ArrayList<CommentsInfo> list = new ArrayList<CommentsInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                CommentsInfo info = new CommentsInfo();
                JSONObject user = item.getJSONObject("receiver");
                info.domain = user.getString("domain");
                info.profile_image_url = user.getString("profile_image_url");
                info.uin = user.getString("uin");
                info.screen_name = user.getString("screen_name");
                info.created = item.getString("create_at");
                info.content = item.getString("content");
                info.hidden = item.getInt("hidden");
                JSONObject typeObj = item.getJSONObject("type");
                info.comment_title = typeObj.getString("title");
                info.comment_type = typeObj.getString("mode");
                info.module_id = typeObj.getString("module_id");
                info.channel_id = typeObj.getString("channel_id");
                info.cid = typeObj.getString("cid");
                // Same mode-to-preview mapping as the received list; for example mode "video"
                // takes video_thumb from the first type.info entry.
                if (info.comment_type.equals("music")) {
                    JSONArray musicArray = typeObj.getJSONArray("info");
                    JSONObject musicObject = musicArray.getJSONObject(0);
                    info.comment_content = musicObject.getString("song_title");
                } else if (info.comment_type.equals("text")) {
                    info.comment_content = item.getString("article_title");
                } else if (info.comment_type.equals("picture")) {
                    JSONArray photoArray = typeObj.getJSONArray("info");
                    JSONObject photoObject = photoArray.getJSONObject(0);
                    info.comment_content = photoObject.getString("photo_small_url");
                } else if (info.comment_type.equals("video")) {
                    JSONArray photoArray = typeObj.getJSONArray("info");
                    JSONObject photoObject = photoArray.getJSONObject(0);
                    info.comment_content = photoObject.getString("video_thumb");
                } else if (info.comment_type.equals("single_music")) {
                    info.comment_content = item.getString("article_title");
                } else if (info.comment_type.equals("single_picture")) {
                    info.comment_content = item.getString("custom_3");
                } else if (info.comment_type.equals("single_diary")) {
                    info.comment_content = item.getString("article_title");
                }


                try {
                    JSONObject objMemeber = item.getJSONObject("reply_info");
                    Iterator<?> iter = objMemeber.keys();
                    HashMap<String, HashMap<String, String>> member_list = new HashMap<String, HashMap<String, String>>();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        JSONObject dataItem = objMemeber.getJSONObject(key);
                        Iterator<?> iter2 = dataItem.keys();
                        HashMap<String, String> item_list = new HashMap<String, String>();
                        while (iter2.hasNext()) {
                            String key2 = (String) iter2.next();
                            String value = dataItem.getString(key2);
                            item_list.put(key2, value);
                        }
                        member_list.put(key, item_list);
                    }

                    ArrayList<CommentsChatMsgInfo> chat_list = new ArrayList<CommentsInfo.CommentsChatMsgInfo>();
                    CommentsChatMsgInfo sender_chatMsgInfo = new CommentsChatMsgInfo();
                    // The sender entry takes the current user's UserBaseInfo: strAccount_ as
                    // domain, strPicURL_ as image and strNickName_ as screen name. uin_ is turned
                    // into text with + "", so it has the same string form as the server's uin
                    // values; uin_ 1024 becomes "1024".
                    UserAllInfo uai = DataCenter.GetInstance().GetCurrentUserAllInfo();
                    UserBaseInfo mInfo = uai.ubi;
                    sender_chatMsgInfo.writer_domain = mInfo.strAccount_;
                    sender_chatMsgInfo.writer_profile_image_url = mInfo.strPicURL_;
                    sender_chatMsgInfo.writer_uin = mInfo.uin_ + "";
                    sender_chatMsgInfo.writer_screen_name = mInfo.strNickName_;
                    sender_chatMsgInfo.adddate = item.getString("create_at");
                    sender_chatMsgInfo.content = item.getString("content");
                    chat_list.add(sender_chatMsgInfo);
                    // reply is optional for sent comments. When it is absent or empty, chatArr is
                    // not attached and the single sender entry built above is dropped.
                    if (item.has("reply")) {
                        JSONArray array = item.getJSONArray("reply");
                        int iLen = array.length();
                        if (iLen > 0) {
                            for (int i = 0; i < iLen; i++) {
                                JSONObject obj = array.getJSONObject(i);
                                CommentsChatMsgInfo reciver_chatMsgInfo = new CommentsChatMsgInfo();
                                reciver_chatMsgInfo.content = obj.getString("content");
                                reciver_chatMsgInfo.adddate = obj.getString("adddate");
                                reciver_chatMsgInfo.writer = obj.getString("writer");
                                reciver_chatMsgInfo.cid = obj.getString("cid");
                                reciver_chatMsgInfo.channel_id = obj.getString("channel_id");
                                reciver_chatMsgInfo.come_from = obj.getString("come_from");
                                reciver_chatMsgInfo.new_msg_flag = obj.getString("new_msg_flag");
                                reciver_chatMsgInfo.ip = obj.getString("ip");
                                HashMap<String, String> memberinfo = member_list.get(reciver_chatMsgInfo.writer);
                                reciver_chatMsgInfo.writer_domain = memberinfo.get("domain");
                                reciver_chatMsgInfo.writer_screen_name = memberinfo.get("screen_name");
                                reciver_chatMsgInfo.writer_profile_image_url = memberinfo.get("profile_image_url");
                                reciver_chatMsgInfo.writer_uin = memberinfo.get("uin");
                                chat_list.add(reciver_chatMsgInfo);
                            }
                            info.chatArr = chat_list;
                        }
                    }


                } catch (JSONException e) {
                    // Only JSON errors from the thread are swallowed here; the comment is still
                    // added with the fields read before the try.
                    e.printStackTrace();
                }
                list.add(info);
            }
            return list;
        } else {
            return null;
        }
    }

    //留言
    public static ArrayList<LeaveMSGInfo> convertStringParamToLeaveMSGArray(String parameter, int type) throws JSONException {
        // Builds leave-word threads; LeaveMSGReciverParser passes type 0 and LeaveMSGSenderParser
        // passes type 1. memo, create_at, user, self and guest_reply are required on every
        // element, so one bad element throws out the whole list. The first thread entry is the
        // memo itself, and the guest_reply entries follow in order, each attributed to one of two
        // people chosen by gbook_sender.
        if (parameter != null) {
            ArrayList<LeaveMSGInfo> list = new ArrayList<LeaveMSGInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                LeaveMSGInfo info = new LeaveMSGInfo();
                info.memo = item.getString("memo");
                info.created = item.getString("create_at");
                // These three keys are optional; when absent the fields keep the defaults of
                // LeaveMSGInfo.
                if (item.has("hidden")) info.hidden = item.getInt("hidden");
                if (item.has("guest_id")) info.guest_id = item.getString("guest_id");
                if (item.has("guest_from_id")) info.guest_from_id = item.getString("guest_from_id");
                JSONObject user = item.getJSONObject("user");
                info.domain = user.getString("domain");
                info.profile_image_url = user.getString("profile_image_url");
                info.uin = user.getString("uin");
                info.screen_name = user.getString("screen_name");

                // self holds the second profile used for type 0. It is read for type 1 too, where
                // it is not used, so it must still be present.
                JSONObject user2 = item.getJSONObject("self");
                JSONArray array = item.getJSONArray("guest_reply");
                ArrayList<LeaveChatMsgInfo> chat_List = new ArrayList<LeaveChatMsgInfo>();
                LeaveChatMsgInfo senderchatMsgInfo = new LeaveChatMsgInfo();
                // For type 0 the memo is attributed to the user object; for type 1 it is
                // attributed to the signed-in user from DataCenter.
                if (type == 0) {
                    senderchatMsgInfo.writer_domain = user.getString("domain");
                    senderchatMsgInfo.writer_profile_image_url = user.getString("profile_image_url");
                    senderchatMsgInfo.writer_uin = user.getString("uin");
                    senderchatMsgInfo.writer_screen_name = user.getString("screen_name");
                } else {
                    UserAllInfo uai = DataCenter.GetInstance().GetCurrentUserAllInfo();
                    UserBaseInfo mInfo = uai.ubi;
                    senderchatMsgInfo.writer_domain = mInfo.strAccount_;
                    senderchatMsgInfo.writer_profile_image_url = mInfo.strPicURL_;
                    senderchatMsgInfo.writer_uin = mInfo.uin_ + "";
                    senderchatMsgInfo.writer_screen_name = mInfo.strNickName_;
                }
                // The opening entry reuses memo and create_at, so it carries the same text and
                // date as info.memo and info.created.
                senderchatMsgInfo.gbook_content = item.getString("memo");
                senderchatMsgInfo.gbook_date = item.getString("create_at");
                chat_List.add(senderchatMsgInfo);
                int iChatLen = array.length();
                if (iChatLen > 0) {
                    for (int i = 0; i < iChatLen; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        LeaveChatMsgInfo recivechatMsgInfo = new LeaveChatMsgInfo();
                        if (type == 0) {
                            recivechatMsgInfo.gbook_content = obj.getString("gbook_content");
                            recivechatMsgInfo.gbook_date = obj.getString("gbook_date");
                            // For type 0 a reply whose gbook_sender equals the user's uin is
                            // attributed to user, and any other reply to self. For example with
                            // user.uin "77", gbook_sender "77" gets the user profile and "90" gets
                            // the self profile.
                            if (obj.getString("gbook_sender").equals(info.uin)) {
                                recivechatMsgInfo.writer_domain = user.getString("domain");
                                recivechatMsgInfo.writer_profile_image_url = user.getString("profile_image_url");
                                recivechatMsgInfo.writer_uin = user.getString("uin");
                                recivechatMsgInfo.writer_screen_name = user.getString("screen_name");
                            } else {
                                recivechatMsgInfo.writer_domain = user2.getString("domain");
                                recivechatMsgInfo.writer_profile_image_url = user2.getString("profile_image_url");
                                recivechatMsgInfo.writer_uin = user2.getString("uin");
                                recivechatMsgInfo.writer_screen_name = user2.getString("screen_name");
                            }
                        } else if (type == 1) {
                            recivechatMsgInfo.gbook_content = obj.getString("gbook_content");
                            recivechatMsgInfo.gbook_date = obj.getString("gbook_date");
                            UserAllInfo uai = DataCenter.GetInstance().GetCurrentUserAllInfo();
                            UserBaseInfo mInfo = uai.ubi;
                            // For type 1 the comparison uses the signed-in user's uin_ as text:
                            // uin_ 77 becomes "77", so gbook_sender "77" is shown as the current
                            // user and any other value as the user object.
                            if (obj.getString("gbook_sender").equals(mInfo.uin_ + "")) {
                                recivechatMsgInfo.writer_domain = mInfo.strAccount_;
                                recivechatMsgInfo.writer_profile_image_url = mInfo.strPicURL_;
                                recivechatMsgInfo.writer_uin = mInfo.uin_ + "";
                                recivechatMsgInfo.writer_screen_name = mInfo.strNickName_;
                            } else {
                                recivechatMsgInfo.writer_domain = user.getString("domain");
                                recivechatMsgInfo.writer_profile_image_url = user.getString("profile_image_url");
                                recivechatMsgInfo.writer_uin = user.getString("uin");
                                recivechatMsgInfo.writer_screen_name = user.getString("screen_name");
                            }
                        }


                        chat_List.add(recivechatMsgInfo);
                    }
                    // chatArr is set only when guest_reply has entries; with an empty guest_reply
                    // the one-entry chat_List is built but not attached.
                    info.chatArr = chat_List;
                }

                list.add(info);
            }
            return list;
        } else {
            return null;
        }
    }

    //blog
    public static BlogBaseInfo convertJsonObjToBlog(JSONObject item) throws JSONException {
        // Builds one blog post from a status object, choosing the subclass by its numeric type and
        // then filling the fields all subclasses share. Type-specific keys and shared keys are
        // required unless guarded by has, so a missing one throws JSONException to the caller.
        BlogBaseInfo info;
        // type 1 gives TextBlogInfo, 2 ArticleBlogInfo, 3 PhotoBlogInfo, 4 MusicBlogInfo, 5
        // VideoBlogInfo and 8 DiaryBlogInfo. Any other value returns null before the shared fields
        // are read, and list callers skip that post.
        int iType = item.getInt("type");
        switch (iType) {
            case 1:
                info = new TextBlogInfo();
                break;
            case 3:
                PhotoBlogInfo photoBlogInfo = new PhotoBlogInfo();
                photoBlogInfo.photo_small_url = item.getString("photo_small_url");
                photoBlogInfo.photo_big_url = item.getString("photo_big_url");
                photoBlogInfo.photo_desc = item.getString("photo_desc");
                // photo_extra_info is optional. When present, each entry needs photo_small_url,
                // from, photo_id, photo_big_url and photo_desc, while photo_wap_url and
                // photo_other_url are copied only if present.
                if (item.has("photo_extra_info")) {
                    ArrayList<PhotoExtraInfo> photo_extra_info = new ArrayList<PhotoBlogInfo.PhotoExtraInfo>();
                    JSONArray jsonArray = item.getJSONArray("photo_extra_info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject photoinfo = jsonArray.getJSONObject(i);
                        PhotoExtraInfo extraInfo = new PhotoExtraInfo();
                        extraInfo.photo_small_url = photoinfo.getString("photo_small_url");
                        extraInfo.from = photoinfo.getString("from");
                        extraInfo.photo_id = photoinfo.getString("photo_id");
                        extraInfo.photo_big_url = photoinfo.getString("photo_big_url");
                        extraInfo.photo_desc = photoinfo.getString("photo_desc");
                        if (photoinfo.has("photo_wap_url")) {
                            extraInfo.photo_wap_url = photoinfo.getString("photo_wap_url");
                        }
                        if (photoinfo.has("photo_other_url")) {
                            extraInfo.photo_other_url = photoinfo.getString("photo_other_url");
                        }

                        photo_extra_info.add(extraInfo);
                    }
                    photoBlogInfo.photo_extra_info = photo_extra_info;
                }
                info = photoBlogInfo;
                break;
            case 4:
                MusicBlogInfo musicBlogInfo = new MusicBlogInfo();
                musicBlogInfo.song_title = item.getString("song_title");
                musicBlogInfo.song_artist = item.getString("song_artist");
                musicBlogInfo.song_ext = item.getString("song_ext");
                musicBlogInfo.song_id = item.getString("song_id");
                musicBlogInfo.song_img = item.getString("song_img");
                musicBlogInfo.song_from = item.getString("song_from");
                // song_url is optional for a top-level post, although the retweet reader below
                // requires it.
                if (item.has("song_url"))
                    musicBlogInfo.song_url = item.getString("song_url");
                info = musicBlogInfo;
                break;
            case 2:
                info = new ArticleBlogInfo();
                break;
            case 5:

                VideoBlogInfo videoBlogInfo = new VideoBlogInfo();
                videoBlogInfo.video_source = item.getString("video_source");
                videoBlogInfo.video_url = item.getString("video_url");
                videoBlogInfo.video_thumb = item.getString("video_thumb");
                videoBlogInfo.video_desc = item.getString("video_desc");
                info = videoBlogInfo;
                break;
            case 8:
                DiaryBlogInfo diaryBlogInfo = new DiaryBlogInfo();
                // Only the first element of normal_extra_info is read. Without the key the diary
                // post gets no title or diaryblog_id, and an empty array throws.
                if (item.has("normal_extra_info")) {
                    JSONArray jsonArray = item.getJSONArray("normal_extra_info");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    diaryBlogInfo.title = jsonObject.getString("title");
                    diaryBlogInfo.diaryblog_id = jsonObject.getString("id");


                }
                info = diaryBlogInfo;
                break;
            default:
                return null;
        }

        // The shared fields come after the switch so each subclass instance receives them the same
        // way; type is read again as the stored value.
        info.type = item.getInt("type");
        info.id = item.getString("id");
        info.created = item.getString("created_timestamp");
        info.text = item.getString("text");

        JSONObject user = item.getJSONObject("user");
        info.uin = user.getString("uin");
        info.domain = user.getString("domain");
        info.profile_image_url = user.getString("profile_image_url");
        info.screen_name = user.getString("screen_name");

        // group is optional, but when present all five weibo_g fields must be in it.
        if (item.has("group")) {
            JSONObject group = item.getJSONObject("group");
            info.weibo_gid = group.getString("weibo_gid");
            info.weibo_gaccount = group.getString("weibo_gaccount");
            info.weibo_gname = group.getString("weibo_gname");
            info.weibo_gface = group.getString("weibo_gface");
            info.weibo_gintro = group.getString("weibo_gintro");
        }

        info.weibo_source = item.getString("weibo_source");


        // getInt in Android's org.json also accepts numbers sent as strings, so "12" and 12 both
        // give 12; a non-numeric value throws.
        info.say_comments_set = item.getInt("say_comments_set");
        info.comment_count = item.getInt("comment_count");
        info.repost_count = item.getInt("repost_count");
        info.love_times = item.getInt("love_times");
        info.open_flag = item.getInt("open_flag");
        info.is_repost = item.getInt("is_repost");

        // The nested post comes from retweeted_status; it stays null when that key is absent or
        // its type is unknown.
        info.retweeted = getRetweetedInfo(item);

        return info;
    }

    /**
     * Reads the reposted post from retweeted_status with a smaller field set than
     * convertJsonObjToBlog. It skips the group object, weibo_source, say_comments_set, open_flag
     * and is_repost, and it never reads a further retweet, so nesting stops at one level. The same
     * type numbers select the subclass; an unknown type, or no retweeted_status at all, returns
     * null.
     */
    public static BlogBaseInfo getRetweetedInfo(JSONObject item) throws JSONException {
        BlogBaseInfo info;
        if (item.has("retweeted_status")) {
            JSONObject retweet = item.getJSONObject("retweeted_status");
            int iType = retweet.getInt("type");
            switch (iType) {
                case 1:
                    info = new TextBlogInfo();
                    break;
                case 3:
                    info = new PhotoBlogInfo();
                    ((PhotoBlogInfo) info).photo_big_url = retweet.getString("photo_big_url");
                    ((PhotoBlogInfo) info).photo_small_url = retweet.getString("photo_small_url");
                    ((PhotoBlogInfo) info).photo_desc = retweet.getString("photo_desc");
                    if (retweet.has("photo_extra_info")) {
                        ArrayList<PhotoExtraInfo> photo_extra_info = new ArrayList<PhotoBlogInfo.PhotoExtraInfo>();
                        JSONArray jsonArray = retweet.getJSONArray("photo_extra_info");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject photoinfo = jsonArray.getJSONObject(i);
                            PhotoExtraInfo extraInfo = new PhotoExtraInfo();
                            extraInfo.photo_small_url = photoinfo.getString("photo_small_url");
                            extraInfo.from = photoinfo.getString("from");
                            extraInfo.photo_id = photoinfo.getString("photo_id");
                            extraInfo.photo_big_url = photoinfo.getString("photo_big_url");
                            extraInfo.photo_desc = photoinfo.getString("photo_desc");
                            if (photoinfo.has("photo_wap_url")) {
                                extraInfo.photo_wap_url = photoinfo.getString("photo_wap_url");
                            }
                            if (photoinfo.has("photo_other_url")) {
                                extraInfo.photo_other_url = photoinfo.getString("photo_other_url");
                            }
                            photo_extra_info.add(extraInfo);
                        }
                        ((PhotoBlogInfo) info).photo_extra_info = photo_extra_info;
                    }

                    break;
                // Unlike a top-level music post, a retweeted one must carry song_url.
                case 4:
                    info = new MusicBlogInfo();
                    ((MusicBlogInfo) info).song_artist = retweet.getString("song_artist");
                    ((MusicBlogInfo) info).song_title = retweet.getString("song_title");
                    ((MusicBlogInfo) info).song_ext = retweet.getString("song_ext");
                    ((MusicBlogInfo) info).song_img = retweet.getString("song_img");
                    ((MusicBlogInfo) info).song_id = retweet.getString("song_id");
                    ((MusicBlogInfo) info).song_url = retweet.getString("song_url");
                    ((MusicBlogInfo) info).song_from = retweet.getString("song_from");
                    break;
                case 2:
                    info = new ArticleBlogInfo();
                    break;
                case 5:

                    info = new VideoBlogInfo();
                    ((VideoBlogInfo) info).video_source = retweet.getString("video_source");
                    ((VideoBlogInfo) info).video_url = retweet.getString("video_url");
                    ((VideoBlogInfo) info).video_thumb = retweet.getString("video_thumb");
                    ((VideoBlogInfo) info).video_desc = retweet.getString("video_desc");
                    break;
                // The diary retweet needs normal_extra_info with at least one element and reads
                // only its title, not the id.
                case 8:
                    info = new DiaryBlogInfo();
                    ((DiaryBlogInfo) info).title = retweet.getJSONArray("normal_extra_info").getJSONObject(0)
                            .getString("title");
                    break;
                default:
                    return null;
            }
            info.id = retweet.getString("id");
            info.text = retweet.getString("text");
            info.created = retweet.getString("created_timestamp");
            info.type = retweet.getInt("type");
            info.repost_count = retweet.getInt("repost_count");
            info.love_times = retweet.getInt("love_times");
            info.comment_count = retweet.getInt("comment_count");
            JSONObject reUser = retweet.getJSONObject("user");
            info.domain = reUser.getString("domain");
            info.profile_image_url = reUser.getString("profile_image_url");
            info.screen_name = reUser.getString("screen_name");
            // weibo_gname is taken from the retweet's user object and defaults to "" when missing,
            // unlike the group object used for top-level posts.
            info.weibo_gname = reUser.has("weibo_gname") ? reUser.getString("weibo_gname") : "";
            info.uin = reUser.getString("uin");
            return info;
        }
        return null;
    }

    /**
     * Converts a JSON array of status objects with convertJsonObjToBlog and drops posts of unknown
     * type, so the list can be shorter than the array: types [1, 7, 3] give two posts. Null input
     * returns null; any other conversion error throws and discards the list.
     */
    public static ArrayList<BlogBaseInfo> convertStringParamToBlogArray(
            String parameter) throws JSONException {
        if (parameter != null) {
            ArrayList<BlogBaseInfo> list = new ArrayList<BlogBaseInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                BlogBaseInfo info = convertJsonObjToBlog(item);
                if (info != null) {
                    list.add(info);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取未隐藏的博客评论
    public static ArrayList<BlogCommentsInfo> convertStringParamToBlogCommentsArray(
            String parameter) throws JSONException {
        // Keeps only comments whose hidden value is 0, so the list can be shorter than the array;
        // hidden itself is required. Each kept comment needs id, text, an integer created_at and a
        // user object with all eight listed fields.
        if (parameter != null) {
            ArrayList<BlogCommentsInfo> list = new ArrayList<BlogCommentsInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                BlogCommentsInfo info = new BlogCommentsInfo();
                JSONObject item = jArray.getJSONObject(iItem);
                if (item.getInt("hidden") == 0) {
                    info.id = item.getString("id");
                    info.text = item.getString("text");
                    info.created = item.getInt("created_at");
                    JSONObject reUser = item.getJSONObject("user");
                    info.user_id = reUser.getString("id");
                    info.user_location = reUser.getString("location");
                    info.user_name = reUser.getString("name");
                    info.user_province = reUser.getString("province");
                    info.user_domain = reUser.getString("domain");
                    info.user_gender = reUser.getString("gender");
                    info.user_profile_image_url = reUser.getString("profile_image_url");
                    info.user_city = reUser.getString("city");
                    list.add(info);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取所有好友列表
    public static ArrayList<BaseInfo> convertStringParamToAllFriendArray(String parameter) throws JSONException {
        // Builds a mixed list of people and groups. is_qun 0, or a missing is_qun, gives a
        // UserBaseInfo, 1 gives a QunBaseInfo, and any other value drops the element. Callers tell
        // the two kinds apart by the isQun field the converters set. For example is_qun values
        // [absent, 1, 2] give a person, a group and nothing.
        if (parameter != null) {
            ArrayList<BaseInfo> list = new ArrayList<BaseInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    int iIsQun = 0;
                    if (item.has("is_qun")) iIsQun = item.getInt("is_qun");
                    if (iIsQun == 0) {
                        UserBaseInfo subItem = convertStringParamToUserBasicInfo(item);

                        list.add(subItem);
                    } else if (iIsQun == 1) {
                        QunBaseInfo subItem = convertStringParamToQunBaseInfo(item);

                        list.add(subItem);
                    }

                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取游戏列表
    public static ArrayList<BaseInfo> convertStringParamToGameArray(String parameter) throws JSONException {
        // Each element goes through convertStringParamToGameInfo, which needs all eight game keys.
        // The list is typed as BaseInfo so it fits ResponseBaseInfoArray.arrUserBaseInfo in
        // GameParser.
        if (parameter != null) {
            ArrayList<BaseInfo> list = new ArrayList<BaseInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    GameInfo gameInfo = convertStringParamToGameInfo(item);

                    list.add(gameInfo);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取访客列表
    public static ArrayList<VisitorInfo> convertStringParamToVisitorArray(String parameter) throws JSONException {
        // Elements are read by convertStringParamToVisitorInfo, so each needs the required user
        // keys of convertStringParamToUserBasicInfo plus score and time.
        if (parameter != null) {
            ArrayList<VisitorInfo> list = new ArrayList<VisitorInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    VisitorInfo visitorInfo = convertStringParamToVisitorInfo(item);
                    list.add(visitorInfo);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取新增关注列表
    public static ArrayList<VisitorInfo> convertStringParamToVisitorArray2(String parameter) throws JSONException {
        // Differs from the visitor list only in the per-element converter, which takes the time
        // from log_date and reads no score.
        if (parameter != null) {
            ArrayList<VisitorInfo> list = new ArrayList<VisitorInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    VisitorInfo visitorInfo = convertStringParamToVisitorInfo2(item);
                    list.add(visitorInfo);
                }
            }
            return list;
        } else {
            return null;
        }

    }

    // 读取相册列表
    public static ArrayList<AlbumInfo> convertStringParamToAlbumInfoArray(String parameter) throws JSONException {
        // Each element needs gid, gname, glogo, total, ghide and gpwd; one missing key throws for
        // the whole list.
        if (parameter != null) {
            ArrayList<AlbumInfo> list = new ArrayList<AlbumInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    AlbumInfo info = convertStringParamToAlbumInfo(item);
                    list.add(info);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取照片列表
    public static ArrayList<PhotoInfo> convertStringParamToPhotoInfoArray(String parameter) throws JSONException {
        // Each element needs photo_id and the four photo path keys.
        if (parameter != null) {
            ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    PhotoInfo info = convertStringParamToPhotoInfo(item);
                    list.add(info);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取短信列表
    public static ArrayList<ShortMessageInfomation> convertStringParamToShortMessageArray(String parameter) throws JSONException {
        // Each element needs all twelve message keys read by convertStringParamToShortMessageInfo.
        if (parameter != null) {
            ArrayList<ShortMessageInfomation> list = new ArrayList<ShortMessageInfomation>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    ShortMessageInfomation info = convertStringParamToShortMessageInfo(item);
                    list.add(info);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取摇一摇列表，解析失败的项跳过
    public static ArrayList<ShakeFriendsInfo> convertStringParamToShakeFriendsArray(String parameter) throws JSONException {
        // Unlike the other list converters, each element is converted inside its own try. An
        // element missing a required key is logged and skipped instead of failing the list: for
        // three elements where the second lacks gender, the result holds two entries. The call
        // ends early only for null input, which returns null, or for text that is not a JSON
        // array, which throws.
        if (parameter != null) {
            ArrayList<ShakeFriendsInfo> list = new ArrayList<ShakeFriendsInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                try {
                    JSONObject item = jArray.getJSONObject(iItem);
                    if (item != null) {
                        ShakeFriendsInfo info = convertStringParamToShakeFriendsInfo(item);
                        list.add(info);
                    }
                } catch (JSONException e) {
                    Log.e("warn:", e.toString());
                } catch (Exception e) {
                    Log.e("warn:", e.toString());
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取推荐群列表
    public static ArrayList<BaseInfo> convertStringParamToQunRecommendArray(String parameter) throws JSONException {
        // Elements go through convertStringParamToQunRecommendBasicInfo, which needs id, bulletin,
        // face, is_qun, domain and nickname; a missing key throws for the whole list.
        if (parameter != null) {
            ArrayList<BaseInfo> list = new ArrayList<BaseInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    QunRecommendBaseInfo userInfo = convertStringParamToQunRecommendBasicInfo(item);
                    if (userInfo != null) {
                        list.add(userInfo);
                    }
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取推荐列表
    public static ArrayList<RecommendBaseInfo> convertStringParamToRecommendArray(String parameter) throws JSONException {
        // Each recommended entry needs name, face, url and description.
        if (parameter != null) {
            ArrayList<RecommendBaseInfo> list = new ArrayList<RecommendBaseInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    RecommendBaseInfo userInfo = convertStringParamToRecommendBasicInfo(item);
                    if (userInfo != null) {
                        list.add(userInfo);
                    }
                }
            }
            return list;
        } else {
            return null;
        }
    }

    //读取邮件列表
    public static ArrayList<MailContentBaseInfo> convertStringParamToMailContentTypeArray(String parameter) throws JSONException {
        // Each mail needs cont, integer id, receive and sender, and time.
        if (parameter != null) {
            ArrayList<MailContentBaseInfo> list = new ArrayList<MailContentBaseInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    MailContentBaseInfo userInfo = convertStringParamToMailContentBaseInfo(item);
                    if (userInfo != null) {
                        list.add(userInfo);
                    }
                }
            }
            return list;
        } else {
            return null;
        }
    }

    //读取群微博列表
    public static ArrayList<BaseInfo> convertStringParamToQunBlogTypeArray(String parameter) throws JSONException {
        // Each tag object needs tag_face, an integer tag_id and tag_name. The results are typed as
        // BaseInfo to fit ResponseBaseInfoArray.
        if (parameter != null) {
            ArrayList<BaseInfo> list = new ArrayList<BaseInfo>();
            JSONArray jArray = new JSONArray(parameter);
            int size = jArray.length();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                if (item != null) {
                    QunBlogTypeInfo userInfo = convertStringParamToQunBlogBaseInfo(item);
                    if (userInfo != null) {
                        list.add(userInfo);
                    }
                }
            }
            return list;
        } else {
            return null;
        }
    }

    // 读取子项为简单的ubi
    public static UserBaseInfo convertStringParamToUserBasicInfo(JSONObject parameter) throws JSONException {
        // Maps one user object onto UserBaseInfo with isQun 0. id, name, province, city and
        // profile_image_url are required and throw when missing; the other fields fall back to a
        // default or stay unset. The friend, visitor, VIP show and nearby lists and
        // UserProfileParser all go through this method.
        if (parameter != null) {
            UserBaseInfo info = new UserBaseInfo();
            info.isQun = 0;
            info.uin_ = parameter.getInt("id");
            try {
                // The int is narrowed to a byte, so values above 127 wrap: 200 becomes -56. A
                // missing or non-numeric age gives 127, the largest byte.
                info.bAge_ = (byte) parameter.getInt("age");
            } catch (Exception e) {
                info.bAge_ = 127;
            }

            try {
                info.strHomeURL_ = parameter.getString("url");
            } catch (JSONException e) {
                info.strHomeURL_ = "";
            }

            // The account comes from domain, or from user when domain is missing; if both are
            // missing, strAccount_ stays unset.
            try {
                info.strAccount_ = parameter.getString("domain");
            } catch (Exception e) {
                try {
                    info.strAccount_ = parameter.getString("user");
                } catch (Exception e1) {

                }
            }
            String _nickname = parameter.getString("name");
            // Only the &amp;, &lt; and &gt; entities are decoded in names. Numeric references are
            // handled separately by ReplaceNCR.
            _nickname = _nickname.replace("&amp;", "&");
            // &amp; is decoded before &lt; and &gt;, so "&amp;lt;" becomes "&lt;" and then "<".
            _nickname = _nickname.replace("&lt;", "<").replace("&gt;", ">");
            // An empty name falls back to the account, which may itself be unset when neither
            // domain nor user was present.
            if (_nickname.equals("")) _nickname = info.strAccount_;
            info.strNickName_ = _nickname;

            info.strProv_ = parameter.getString("province");
            info.strCity_ = parameter.getString("city");
            info.strPicURL_ = parameter.getString("profile_image_url");
            // location, memo, height, work, distance and time are optional and default to empty
            // strings; vip defaults to 0.
            try {
                info.strLocation_ = parameter.getString("location");
            } catch (Exception e) {
                info.strLocation_ = "";
            }
            try {
                info.strMemo_ = parameter.getString("memo");
            } catch (Exception e) {
                info.strMemo_ = "";
            }
            try {
                info.vip_ = parameter.getInt("vip");
            } catch (Exception e) {
                info.vip_ = 0;
            }

            try {
                info.strHeight_ = parameter.getString("height");
            } catch (Exception e) {
                info.strHeight_ = "";
            }
            try {
                info.strWork_ = parameter.getString("work");
            } catch (Exception e) {
                info.strWork_ = "";
            }
            try {
                info.strDistance_ = parameter.getString("distance");
            } catch (Exception e) {
                info.strDistance_ = "";
            }
            try {
                info.strTime_ = parameter.getString("time");
            } catch (Exception e) {
                info.strTime_ = "";
            }

            // gender is checked first and sex second, so when both are present sex wins. "m" gives
            // 1 and any other value 0; with neither key, bGender_ keeps the default of
            // UserBaseInfo.
            if (parameter.has("gender"))
                info.bGender_ = (byte) (parameter.getString("gender").equals("m") ? 1 : 0);
            if (parameter.has("sex"))
                info.bGender_ = (byte) (parameter.getString("sex").equals("m") ? 1 : 0);

            return info;
        } else {
            return null;
        }
    }

    // 读取子项为简单的群ubi
    public static QunBaseInfo convertStringParamToQunBaseInfo(JSONObject parameter) throws JSONException {
        // Maps one group object with isQun 1. gid, gface and gintro are read in one try, so the
        // first missing key skips the rest: without gface, gintro stays unset even if present.
        // gname and gaccount are required.
        if (parameter != null) {
            QunBaseInfo qubi_ = new QunBaseInfo();
            qubi_.isQun = 1;
            try {
                qubi_.gid = parameter.getInt("gid");
                qubi_.gface = parameter.getString("gface");
                qubi_.gintro = parameter.getString("gintro");
            } catch (Exception e) {

            }

            qubi_.gname = parameter.getString("gname");
            qubi_.gaccount = parameter.getString("gaccount");

            return qubi_;
        } else {
            return null;
        }
    }


    /**
     * Copies a recommended group, and all six keys are required. An empty nickname is replaced by
     * the account so the entry still has a display name.
     */
    public static QunRecommendBaseInfo convertStringParamToQunRecommendBasicInfo(JSONObject parameter) throws JSONException {
        if (parameter != null) {
            QunRecommendBaseInfo info = new QunRecommendBaseInfo();
            info.setId(parameter.getInt("id"));
            info.setBulletin(parameter.getString("bulletin"));
            info.setFace(parameter.getString("face"));
            info.isQun = parameter.getInt("is_qun");
            info.setAccount(parameter.getString("domain"));
            info.setNickname(parameter.getString("nickname"));
            if (info.getNickname() == null || info.getNickname().equals("")) {
                if (info.getAccount() != null) {
                    info.setNickname(info.getAccount());
                }
            }
            return info;
        } else {
            return null;
        }
    }

    /**
     * All four keys are required strings.
     */
    public static RecommendBaseInfo convertStringParamToRecommendBasicInfo(JSONObject parameter) throws JSONException {
        if (parameter != null) {
            RecommendBaseInfo info = new RecommendBaseInfo();
            info.setName(parameter.getString("name"));
            info.setFace(parameter.getString("face"));
            info.setUrl(parameter.getString("url"));
            info.setDescription(parameter.getString("description"));
            return info;
        } else {
            return null;
        }
    }

    /**
     * id, receive and sender must be integers, while cont and time are read as text.
     */
    public static MailContentBaseInfo convertStringParamToMailContentBaseInfo(JSONObject parameter) throws JSONException {
        if (parameter != null) {
            MailContentBaseInfo info = new MailContentBaseInfo();
            info.setCont(parameter.getString("cont"));
            info.setId(parameter.getInt("id"));
            info.setReceive(parameter.getInt("receive"));
            info.setSender(parameter.getInt("sender"));
            info.setTime(parameter.getString("time"));
            return info;
        } else {
            return null;
        }
    }

    public static QunBlogTypeInfo convertStringParamToQunBlogBaseInfo(JSONObject parameter) throws JSONException {
        if (parameter != null) {
            QunBlogTypeInfo info = new QunBlogTypeInfo();
            info.tagFace = parameter.getString("tag_face");
            info.tagId = parameter.getInt("tag_id");
            info.tagName = parameter.getString("tag_name");
            return info;
        } else {
            return null;
        }
    }

    // 读取子项为简单的SearchBase
    public static SearchBase convertStringParamToSearchBaseInfo(JSONObject parameter) throws JSONException {
        // All ten keys are required; id and age must be integers.
        if (parameter != null) {
            SearchBase info = new SearchBase();
            info.setUin(parameter.getInt("id"));
            info.setLocation(parameter.getString("location"));
            info.setName(parameter.getString("name"));
            info.setAge(parameter.getInt("age"));
            info.setDomain(parameter.getString("domain"));
            info.setProvince(parameter.getString("province"));
            info.setGender(parameter.getString("gender"));
            info.setProfile_image_url(parameter.getString("profile_image_url"));
            info.setUrl(parameter.getString("url"));
            info.setCity(parameter.getString("city"));
            return info;
        } else {
            return null;
        }
    }

    // 读取子项为简单的GameInfo
    public static GameInfo convertStringParamToGameInfo(JSONObject parameter) throws JSONException {
        // All eight keys are read with getString, so numeric values such as hot or sort arrive as
        // their decimal text.
        if (parameter != null) {
            GameInfo info = new GameInfo();
            info.id = parameter.getString("id");
            info.hot = parameter.getString("hot");
            info.icon = parameter.getString("icon");
            info.platform = parameter.getString("platform");
            info.download = parameter.getString("download");
            info.sort = parameter.getString("sort");
            info.name = parameter.getString("name");
            info.intro = parameter.getString("intro");

            return info;
        } else {
            return null;
        }
    }

    // 读取子项为简单的VisitorInfo
    public static VisitorInfo convertStringParamToVisitorInfo(JSONObject parameter) throws JSONException {
        // The same object supplies both the embedded UserBaseInfo and score and time. So time is
        // read twice: into info_.strTime_, where it is optional, and into time_, where it is
        // required.
        if (parameter != null) {
            VisitorInfo info = new VisitorInfo();

            info.info_ = convertStringParamToUserBasicInfo(parameter);
            info.score_ = parameter.getString("score");
            info.time_ = parameter.getString("time");
            return info;
        } else {
            return null;
        }
    }

    /**
     * Same as convertStringParamToVisitorInfo except that time_ comes from log_date and score_ is
     * not set.
     */
    public static VisitorInfo convertStringParamToVisitorInfo2(JSONObject parameter) throws JSONException {
        if (parameter != null) {
            VisitorInfo info = new VisitorInfo();
            info.info_ = convertStringParamToUserBasicInfo(parameter);
            info.time_ = parameter.getString("log_date");

            return info;
        } else {
            return null;
        }
    }

    // 读取相册
    public static AlbumInfo convertStringParamToAlbumInfo(JSONObject parameter) throws JSONException {
        // gid is kept as text in id_, while total and ghide must be integers.
        if (parameter != null) {
            AlbumInfo info = new AlbumInfo();
            info.id_ = parameter.getString("gid");
            info.name_ = parameter.getString("gname");
            info.logo_ = parameter.getString("glogo");
            info.count_ = parameter.getInt("total");
            info.hidden_ = parameter.getInt("ghide");
            info.md5Pwd_ = parameter.getString("gpwd");

            return info;
        } else {
            return null;
        }
    }

    // 读取照片
    public static PhotoInfo convertStringParamToPhotoInfo(JSONObject parameter) throws JSONException {
        // The five keys map to id_, smallpath_, middlepath_ from photo_other, bigpath_ and
        // wappath_, and all are required.
        if (parameter != null) {
            PhotoInfo info = new PhotoInfo();
            info.id_ = parameter.getString("photo_id");
            info.smallpath_ = parameter.getString("photo_small");
            info.middlepath_ = parameter.getString("photo_other");
            info.bigpath_ = parameter.getString("photo_big");
            info.wappath_ = parameter.getString("photo_wap");
            return info;
        } else {
            return null;
        }
    }

    // 读取短信
    public static ShortMessageInfomation convertStringParamToShortMessageInfo(JSONObject parameter) throws JSONException {
        // All twelve keys are required and kept as text, including counts such as total and news.
        if (parameter != null) {
            ShortMessageInfomation infomation = new ShortMessageInfomation();
            infomation.id_ = parameter.getString("id");
            infomation.uin_ = parameter.getString("uid");
            infomation.sender_ = parameter.getString("sender");
            infomation.receive_ = parameter.getString("receive");
            infomation.time_ = parameter.getString("time");
            infomation.news_ = parameter.getString("news");
            infomation.total_ = parameter.getString("total");
            infomation.display_ = parameter.getString("display");
            infomation.cont_ = parameter.getString("cont");
            infomation.last_sender_ = parameter.getString("last_sender");
            infomation.name_ = parameter.getString("name");
            infomation.profile_image_url_ = parameter.getString("profile_image_url");
            return infomation;
        } else {
            return null;
        }
    }

    // 读取摇一摇
    public static ShakeFriendsInfo convertStringParamToShakeFriendsInfo(JSONObject parameter) throws JSONException {
        // Builds a shake result around a new UserBaseInfo; id, name, gender, province, city and
        // profile_image_url are required. A missing age gives 0 here, unlike 127 in
        // convertStringParamToUserBasicInfo.
        if (parameter != null) {
            ShakeFriendsInfo info = new ShakeFriendsInfo();
            info.info_ = new UserBaseInfo();
            info.info_.uin_ = parameter.getInt("id");
            info.info_.strNickName_ = parameter.getString("name");
            try {
                info.info_.bAge_ = (byte) parameter.getInt("age");
            } catch (Exception e) {
                info.info_.bAge_ = 0;
            }
            // "m" gives 1 and any other value 0; unlike the user converter, there is no sex
            // fallback here.
            info.info_.bGender_ = (byte) (parameter.getString("gender").equals("m") ? 1 : 0);
            info.info_.strProv_ = parameter.getString("province");
            info.info_.strCity_ = parameter.getString("city");
            info.info_.strPicURL_ = parameter.getString("profile_image_url");
            // The three jy_ keys are read in one try, so the first missing key leaves itself and
            // the later ones unset, and the entry is still returned.
            try {
                info.photoid_ = parameter.getString("jy_pid");
                info.photo_big_ = parameter.getString("jy_photo_big");
                info.photo_small_ = parameter.getString("jy_photo_small");
            } catch (JSONException e) {
                Log.e("yaoj", e.toString());
            }
            return info;
        } else {
            return null;
        }
    }

    // 读取个人资料附加信息
    public static UserBuzInfo convertStringParamToUserBuzInfo(JSONObject parameter) throws JSONException {
        // Reads counters and follow state from a user object. id and following are required, and a
        // missing or non-numeric count becomes 0.
        if (parameter != null) {
            UserBuzInfo info = new UserBuzInfo();
            info.uin_ = parameter.getInt("id");
            try {
                info.iFollowedNum_ = parameter.getInt("followers_count");
            } catch (Exception e) {
                info.iFollowedNum_ = 0;
            }
            try {
                info.iFollowingNum_ = parameter.getInt("friends_count");
            } catch (Exception e) {
                info.iFollowingNum_ = 0;
            }
            try {
                info.iWrittedBlogNum_ = parameter.getInt("statuses_count");
            } catch (Exception e) {
                info.iWrittedBlogNum_ = 0;
            }
            try {
                info.iReplyedBlogNum_ = parameter.getInt("comments_count");
            } catch (Exception e) {
                info.iReplyedBlogNum_ = 0;
            }

            String relationShip = parameter.getString("following");
            if (relationShip != null) {
                // following "none" gives 8, "false" gives 0, and any other text, for example
                // "true", gives 2.
                if (relationShip.equals("none")) {
                    info.bRelationship_ = 8;
                } else if (relationShip.equals("false")) {
                    info.bRelationship_ = 0;
                } else {
                    info.bRelationship_ = 2;
                }
            }
            return info;
        } else {
            return null;
        }
    }

    /**
     * Unpacks the standard response envelope. When errno is present, errno and error are read, and
     * the data part is taken only when errno is 0: the dataKey value, or the whole body when
     * dataKey is null. Without errno the response counts as a success and the data part is taken
     * the same way. Any JSONException inside, such as a missing dataKey or a dataKey value that is
     * not an object, resets errNo_ to 0 and maps the whole body instead; only a body that is not a
     * JSON object throws out.
     */
    public static HttpResponseCommon convertStringParamToMap(
            String parameter, String dataKey) throws JSONException {
        HttpResponseCommon rsp = new HttpResponseCommon();
        try {
            JSONObject jObject = new JSONObject(parameter);
            if (jObject.has("errno")) {
                // 如果json字符串里包括errno这个键值的话就解析相关的错误代码
                rsp.errNo_ = jObject.getInt("errno");
                rsp.errInfo_ = jObject.getString("error");

                // For example {"errno":3,"error":"busy"} gives errNo_ 3, errInfo_ "busy" and no
                // data part, while {"errno":0,"error":"","data":{"n":1}} with dataKey "data" gives
                // dataPart_ {n:"1"}.
                if (rsp.errNo_ == 0) {
                    // 如果正确相应那么就去解析相关的结构信息
                    if (dataKey != null) {
                        rsp.dataPartString_ = jObject.getString(dataKey);
                        rsp.dataPart_ = convertreturnDataPartToMap(jObject
                                .getString(dataKey));
                    } else {
                        rsp.dataPartString_ = parameter;
                        rsp.dataPart_ = convertreturnDataPartToMap(parameter);
                    }
                }
            } else {
                rsp.errNo_ = 0;
                if (dataKey != null) {
                    // In this branch the map is built before dataPartString_ is stored, so a
                    // dataKey value that is not an object leaves dataPartString_ unset; the errno
                    // branch stores the string first.
                    rsp.dataPart_ = convertreturnDataPartToMap(jObject
                            .getString(dataKey));
                    rsp.dataPartString_ = jObject.getString(dataKey);
                } else {
                    rsp.dataPartString_ = parameter;
                    rsp.dataPart_ = convertreturnDataPartToMap(parameter);
                }
            }
        } catch (JSONException e) {
            // dataPartString_ is not refreshed here, so it keeps any value stored before the
            // exception.
            rsp.errNo_ = 0;
            rsp.dataPart_ = convertreturnDataPartToMap(parameter);
        }
        return rsp;
    }

    /**
     * Merges all objects of the array under dataKey into one map, and a key in a later element
     * overwrites the earlier value: [{"a":"1"},{"a":"2","b":"3"}] gives {a:"2", b:"3"}. errno is
     * not read from the body. On a JSON error, including a missing dataKey, the whole body is
     * mapped instead with errNo_ 0.
     */
    public static HttpResponseCommon convertArrayStringParamToMap(String parameter, String dataKey) throws JSONException {
        HttpResponseCommon rsp = new HttpResponseCommon();
        try {
            JSONObject jObject = new JSONObject(parameter);
            // The raw array text is stored before the elements are parsed, so it stays in
            // dataPartString_ even when an element fails.
            rsp.dataPartString_ = jObject.getString(dataKey);
            JSONArray jArray = new JSONArray(jObject.getString(dataKey));
            int size = jArray.length();
            HashMap<String, String> resulthashMap = new HashMap<String, String>();
            for (int iItem = 0; iItem < size; iItem++) {
                JSONObject item = jArray.getJSONObject(iItem);
                Iterator<?> iter = item.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    String value = item.getString(key);
                    resulthashMap.put(key, value);
                }
            }
            // An empty array leaves dataPart_ as an empty map rather than null.
            rsp.dataPart_ = resulthashMap;
            return rsp;
        } catch (JSONException e) {
            rsp.errNo_ = 0;
            rsp.dataPart_ = convertreturnDataPartToMap(parameter);
        }
        return rsp;
    }

    /**
     * dataKey is not used, and the whole body becomes dataPart_. The catch repeats the same call,
     * so a body that is not a JSON object still throws out of the method.
     */
    public static HttpResponseCommon convertStringParamToMap2(
            String parameter, String dataKey) throws JSONException {
        HttpResponseCommon rsp = new HttpResponseCommon();
        try {
            rsp.dataPart_ = convertreturnDataPartToMap(parameter);
        } catch (JSONException e) {
            rsp.errNo_ = 0;
            rsp.dataPart_ = convertreturnDataPartToMap(parameter);
        }

        return rsp;
    }

    // token解析用
    public static HttpResponseCommon convertTokenStringParamToMap(
            String parameter) throws JSONException {
        // Reads the token envelope, whose keys are error_code, errorInfo and data. error_code and
        // errorInfo must both be present; if either is missing, the catch maps the whole body with
        // errNo_ 0.
        HttpResponseCommon rsp = new HttpResponseCommon();
        try {
            JSONObject jObject = new JSONObject(parameter);
            // 解析error_code对应的错误代码
            rsp.errNo_ = jObject.getInt("error_code");
            rsp.errInfo_ = jObject.getString("errorInfo");

            if (rsp.errNo_ == 0) {
                // 如果正确相应那么就去解析相关的结构信息
                rsp.dataPartString_ = jObject.getString("data");
                rsp.dataPart_ = convertreturnDataPartToMap(jObject
                        .getString("data"));
            }
        } catch (JSONException e) {
            rsp.errNo_ = 0;
            rsp.dataPart_ = convertreturnDataPartToMap(parameter);
        }
        return rsp;
    }

    /**
     * 检错消息用
     */
    public static class CommonParser implements IResponseParser {
        /**
         * The envelope key for the data part; when it is null, "data" is used.
         */
        private String parserKey;

        public CommonParser() {

        }

        public CommonParser(String parserKey) {
            this.parserKey = parserKey;
        }

        /**
         * Returns the envelope whether or not errNo_ is 0, so callers read errNo_ themselves; null
         * comes back only when the body is not a JSON object.
         */
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "CommonParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        parserKey == null ? "data" : parserKey);
                if (rsp.errNo_ != 0) {
                    return rsp;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");

            }
            return null;
        }
    }

    /**
     * token解析用
     */
    public static class TokenParser implements IResponseParser {
        /**
         * Passes a null dataKey, so on success the whole body becomes dataPart_.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        null);
                if (rsp.errNo_ == 0) {
                    return rsp;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "TokenParser");
            }
            return null;
        }
    }

    /**
     * 添加删除关注用
     */
    public static class ChangeFollowRelationshipParser implements IResponseParser {
        /**
         * After a successful envelope, the data object's errorcode decides the result. "200" sets
         * errNo_ 0, and any other code is stored in errNo_ through Util.praseInt. In both cases
         * msg replaces errInfo_. An envelope error is returned untouched.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        "data");
                if (rsp.errNo_ == 0) {
                    String errorCode = rsp.dataPart_.get("errorcode");
                    if (errorCode.equals("200")) {
                        rsp.errNo_ = 0;
                    } else {
                        int id = Util.praseInt(rsp.dataPart_.get("errorcode"));
                        rsp.errNo_ = id;
                    }

                    rsp.errInfo_ = rsp.dataPart_.get("msg");
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    /**
     * 博客用
     */
    public static class BlogParser implements IResponseParser {
        /**
         * The whole body is the data part. Its status value is parsed again as a JSON object and
         * converted with convertJsonObjToBlog, so additionPart_ is null for an unknown post type.
         * Any exception returns null.
         */
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "BlogParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        null);
                if (rsp.errNo_ == 0) {
                    JSONObject obj = new JSONObject(rsp.dataPart_.get("status"));
                    BlogBaseInfo blogInfo = convertJsonObjToBlog(obj);
                    rsp.additionPart_ = blogInfo;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "BlogParser");

                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 博客列表用
     */
    public static class AllBlogsParser implements IResponseParser {
        /**
         * statuses becomes the blog list and next_cursor becomes iOffset. additionPart_ is
         * attached first, but both refer to the same BlogBaseInfoArray, so the order does not
         * matter.
         */
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "BlogParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        null);
                if (rsp.errNo_ == 0) {
                    BlogBaseInfoArray blogArray = new BlogBaseInfoArray();
                    blogArray.blogList = convertStringParamToBlogArray(rsp.dataPart_
                            .get("statuses"));
                    rsp.additionPart_ = blogArray;
                    blogArray.iOffset = Util.praseInt(rsp.dataPart_
                            .get("next_cursor"));
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "BlogParser");

                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * comments goes through convertStringParamToBlogCommentsArray, so hidden comments are left
     * out; next_cursor becomes iOffset.
     */
    public static class BlogCommentsParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "BlogCommentsParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        null);
                if (rsp.errNo_ == 0) {
                    BlogCommentsInfoArray blogArray = new BlogCommentsInfoArray();
                    blogArray.blogList = convertStringParamToBlogCommentsArray(rsp.dataPart_
                            .get("comments"));
                    blogArray.iOffset = Util.praseInt(rsp.dataPart_
                            .get("next_cursor"));
                    rsp.additionPart_ = blogArray;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    // 用户资料
    public static class UserProfileParser implements IResponseParser {
        /**
         * This field lives on the parser object and is never cleared. When convertStringParamToMap
         * throws, rsp keeps the value from the previous call on the same instance, or null on the
         * first call, and that value is returned.
         */
        HttpResponseCommon rsp = null;

        @Override
        public Parcelable parser(String parameter) {
            try {
                rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ == 0) {
                    UserAllInfo uai = new UserAllInfo();

                    JSONObject jObject = new JSONObject(rsp.dataPart_
                            .get("user"));
                    uai.ubi = JsonParser.convertStringParamToUserBasicInfo(jObject);
                    // Both converters read the same user object, so it needs the required keys of
                    // each, including following for UserBuzInfo.
                    uai.ubi2 = JsonParser.convertStringParamToUserBuzInfo(jObject);

                    rsp.additionPart_ = uai;
                }

                return rsp;
            } catch (JSONException e) {

                Log.e("JsonParser", "CommonParser");
            }
            return rsp;
        }
    }

    // 用户基本资料
    public static class UserBasicInfoParser implements IResponseParser {
        /**
         * Reads the detailed profile from the userinfo value of the whole body. Almost every key
         * is required; only info_age and info_sex have fallbacks. Any JSONException returns null
         * rather than the envelope.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                Log.i("yangl", "UserBasicInfoParser:" + parameter);
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        null);
                if (rsp.errNo_ == 0) {
                    UserBaseInfo mInfo = new UserBaseInfo();
                    JSONObject jObject = new JSONObject(rsp.dataPart_
                            .get("userinfo"));
                    mInfo.strPicURL_ = jObject.getString("face_url");
                    mInfo.strNickName_ = jObject.getString("nickname");
                    mInfo.strAccount_ = jObject.getString("domain");
                    try {
                        // Byte.valueOf parses the decimal text, and any failure, such as "abc" or
                        // "300", gives age 0.
                        mInfo.bAge_ = Byte.valueOf(jObject
                                .getString("info_age"));
                    } catch (Exception e) {
                        mInfo.bAge_ = 0;
                    }
                    // info_sex that is not decimal text within -128..127 leaves bGender_ at its
                    // default.
                    try {
                        mInfo.bGender_ = Byte.valueOf(jObject
                                .getString("info_sex"));
                    } catch (NumberFormatException e) {
                    }
                    mInfo.wish_ = jObject.getString("self_wish");
                    mInfo.strProv_ = jObject.getString("self_prov");
                    mInfo.strCity_ = jObject.getString("self_city");
                    mInfo.style_ = jObject.getString("style");
                    mInfo.strWork_ = jObject.getString("work");
                    mInfo.strTown_ = jObject.getString("htown");
                    mInfo.User_Constellation_ = jObject
                            .getString("User_Constellation");
                    mInfo.info_t_photo_ = jObject.getString("info_t_photo");
                    mInfo.info_say_count_ = jObject.getString("info_say_count");
                    mInfo.vip_src_ = jObject.getString("vip_src");
                    mInfo.video_src_ = jObject.getString("video_src");
                    mInfo.guest_src_ = jObject.getString("guest_src");
                    mInfo.level_src_ = jObject.getString("level_src");
                    mInfo.self_habit_ = jObject.getString("self_habit");
                    mInfo.self_idea_ = jObject.getString("self_idea");
                    mInfo.strStudy_ = jObject.getString("self_study");
                    mInfo.strHeight_ = jObject.getString("self_height");
                    mInfo.strHouse_ = jObject.getString("self_house");
                    mInfo.strTravel_ = jObject.getString("self_travel");
                    mInfo.strMoney_ = jObject.getString("self_money");
                    // An empty date part defaults to 1; otherwise getInt reads it. info_year ""
                    // gives 1 and "1990" gives 1990.
                    mInfo.year = jObject.getString("info_year").equals("") ? 1 : jObject.getInt("info_year");
                    mInfo.month = jObject.getString("info_month").equals("") ? 1 : jObject.getInt("info_month");
                    mInfo.day = jObject.getString("info_day").equals("") ? 1 : jObject.getInt("info_day");
                    // self_close and self_lock must be integers and have no empty-string default
                    // like the date parts.
                    mInfo.self_close = jObject.getInt("self_close");
                    mInfo.self_lock = jObject.getInt("self_lock");

                    // self_show is required. Each element must be an object with all nine keys,
                    // and the list keeps array order.
                    JSONArray array = jObject.getJSONArray("self_show");
                    if (array != null) {
                        ArrayList<UserBaseInfo.SelfShowInfo> selfShowInfos = new ArrayList<UserBaseInfo.SelfShowInfo>();
                        for (int i = 0; i < array.length(); i++) {
                            UserBaseInfo.SelfShowInfo showinfo = new UserBaseInfo.SelfShowInfo();
                            JSONObject jObject1 = (JSONObject) array.get(i);
                            showinfo.uid_ = jObject1.getString("uid");
                            showinfo.des_ = jObject1.getString("des");
                            showinfo.time_ = jObject1.getString("time");
                            showinfo.t_ = jObject1.getString("t");
                            showinfo.isonwall_ = jObject1.getString("isonwall");
                            showinfo.url_s_ = jObject1.getString("url_s");
                            showinfo.url_wap_ = jObject1.getString("url_wap");
                            showinfo.pid_ = jObject1.getString("pid");
                            showinfo.url_ = jObject1.getString("url");
                            selfShowInfos.add(showinfo);
                        }
                        mInfo.selfShowInfos_ = selfShowInfos;
                    }
                    rsp.additionPart_ = mInfo;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    /**
     * Reads errno directly from the body and maps the whole body only when errno is 0. A body that
     * fails to parse or lacks errno still returns the new HttpResponseCommon, so this parser does
     * not return null.
     */
    public static class UpdateParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "UpdateParser:" + parameter);
            HttpResponseCommon rsp = new HttpResponseCommon();
            try {
                JSONObject jObject = new JSONObject(parameter);
                rsp.errNo_ = jObject.getInt("errno");
                if (rsp.errNo_ == 0) {
                    rsp.dataPart_ = convertreturnDataPartToMap(parameter);
                }
            } catch (JSONException e) {
            }
            return rsp;
        }
    }

    /**
     * 好友列表用
     */
    public static class AllFriendParser implements IResponseParser {
        /**
         * users may mix people and groups by is_qun, and next_cursor becomes iOffset. Any
         * exception returns null.
         */
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "AllFriendParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        null);
                if (rsp.errNo_ == 0) {
                    ResponseBaseInfoArray rubi = new ResponseBaseInfoArray();
                    rubi.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));
                    rubi.arrUserBaseInfo = convertStringParamToAllFriendArray(rsp.dataPart_
                            .get("users"));
                    rsp.additionPart_ = rubi;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 新增关注用
     **/
    public static class NewFollowsParser implements IResponseParser {
        /**
         * list elements are read with convertStringParamToVisitorArray2, so each visitor's time
         * comes from log_date.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                Log.i("liunw", "parameter : " + parameter);
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        null);
                if (rsp.errNo_ == 0) {
                    VisitorInfoArray via = new VisitorInfoArray();
                    // next_cursor is read with Util.praseInt, like the other list parsers.
                    via.iOffset = Util.praseInt(rsp.dataPart_
                            .get("next_cursor"));
                    via.arrVisitorInfo = convertStringParamToVisitorArray2(rsp.dataPart_
                            .get("list"));
                    rsp.additionPart_ = via;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("yaoj", e.getMessage());

            }
            return null;
        }
    }

    /**
     * 最近访客用
     **/
    public static class RecentVisitorsParser implements IResponseParser {
        /**
         * list elements are read with convertStringParamToVisitorArray, which needs score and time
         * on each entry.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter,
                        null);
                if (rsp.errNo_ == 0) {
                    VisitorInfoArray via = new VisitorInfoArray();
                    // next_cursor is read with Util.praseInt, like the other list parsers.
                    via.iOffset = Util.praseInt(rsp.dataPart_
                            .get("next_cursor"));
                    via.arrVisitorInfo = convertStringParamToVisitorArray(rsp.dataPart_
                            .get("list"));
                    rsp.additionPart_ = via;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("warn:", e.getMessage());

            }
            return null;
        }
    }

    /**
     * 摇人用
     */
    public static class ShakeParser implements IResponseParser {
        /**
         * rsp is declared outside the try, so when a later step throws after the envelope was
         * parsed, the envelope is returned without additionPart_. Null comes back only when the
         * envelope itself fails.
         */
        @Override
        public Parcelable parser(String parameter) {
            HttpResponseCommon rsp = null;
            try {
                rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ == 0) {
                    ShakeFriendsArray sfa = new ShakeFriendsArray();
                    // Broken list elements are skipped inside
                    // convertStringParamToShakeFriendsArray, so one bad entry does not lose the
                    // page.
                    sfa.arrShakeFriendsInfo = convertStringParamToShakeFriendsArray(rsp.dataPart_.get("list"));
                    Log.i("liunw", "next_cursor=" + rsp.dataPart_.get("next_cursor"));
                    // A missing, empty or "0" next_cursor (the last page) sets the offset back to 1.
                    if (rsp.dataPart_.get("next_cursor") != null
                            && !rsp.dataPart_.get("next_cursor").equals("")
                            && !"0".equals(rsp.dataPart_.get("next_cursor"))) {
                        sfa.iOffset = Util.praseInt(rsp.dataPart_
                                .get("next_cursor"));
                    } else {
                        sfa.iOffset = 1;
                    }
                    rsp.additionPart_ = sfa;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("yaoj", e.toString());
            } catch (Exception e) {
                Log.e("yaoj", e.toString());
            }
            return rsp;
        }
    }

    /**
     * 推荐列表用
     */
    public static class MoreRecommendParser implements IResponseParser {
        /**
         * The channel name is used twice, as the envelope's dataKey and as the key read from
         * dataPart_. Null or empty input keeps the default "apps".
         */
        private String m_channel = "apps";

        public MoreRecommendParser(String channel) {
            if (channel == null || channel.equals("")) m_channel = "apps";
            else m_channel = channel;
        }

        @Override
        public Parcelable parser(String parameter) {
            try {
                // When the channel value is an array, the envelope cannot map it as an object and
                // falls back to mapping the whole body, so dataPart_.get(m_channel) then yields
                // the array text. For example {"errno":0,"error":"","apps":[...]} ends with the
                // apps array passed to convertStringParamToRecommendArray.
                HttpResponseCommon rsp = convertStringParamToMap(parameter, m_channel);
                if (rsp.errNo_ == 0) {
                    RecommendBaseInfoArray rubi = new RecommendBaseInfoArray();
                    rubi.arrRecommendBaseInfo = convertStringParamToRecommendArray(rsp.dataPart_.get(m_channel));
                    rsp.additionPart_ = rubi;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    /**
     * 群微博信息用
     */
    public static class QunBlogInfoParser implements IResponseParser {
        /**
         * The body is the group object itself, not an envelope. errNo_ is set to 0 directly, and
         * any missing key returns null.
         */
        @Override
        public Parcelable parser(String parameter) {
            HttpResponseCommon rsp = new HttpResponseCommon();
            try {
                rsp.errNo_ = 0;
                JSONObject jObject = new JSONObject(parameter);
                QunBlogAllInfo info = new QunBlogAllInfo();
                info.baseInfo_.gaccount = jObject.getString("gaccount");
                info.baseInfo_.gname = jObject.getString("gname");
                info.strIntro_ = jObject.getString("gintro");
                info.strPicUrl_ = jObject.getString("gface");
                info.iFansCount_ = jObject.getInt("fans_num");
                info.iBlogCount_ = jObject.getInt("blog_num");

                // role and is_fans are read as text so an empty value can be told apart from a
                // number.
                String role = jObject.getString("role");
                // An empty role gives -1 and an empty is_fans gives 0; other values go through
                // Util.praseInt.
                if (role.length() == 0) info.iRole_ = -1;
                else info.iRole_ = Util.praseInt(role);

                String is_fans = jObject.getString("is_fans");
                if (is_fans.length() == 0) info.iIsFans_ = 0;
                else info.iIsFans_ = Util.praseInt(is_fans);

                rsp.additionPart_ = info;
                return rsp;
            } catch (JSONException e) {
            }
            return null;
        }
    }

    /**
     * 群微博列表用
     */
    public static class QunBlogTypeListParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            try {
                // As with MoreRecommendParser, a tags value that is an array sends the envelope to
                // its whole-body fallback, where dataPart_.get("tags") returns the array text. Any
                // exception returns null.
                HttpResponseCommon rsp = convertStringParamToMap(parameter, "tags");
                if (rsp.errNo_ == 0) {
                    ResponseBaseInfoArray rubi = new ResponseBaseInfoArray();
                    rubi.arrUserBaseInfo = convertStringParamToQunBlogTypeArray(rsp.dataPart_.get("tags"));
                    rsp.additionPart_ = rubi;
                }
                return rsp;
            } catch (Exception e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    /**
     * 我的博客列表用
     */
    public static class MyBlogListParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            try {
                // quns takes the same path through the envelope as tags above, and each element
                // becomes a QunBaseInfo.
                HttpResponseCommon rsp = convertStringParamToMap(parameter, "quns");
                if (rsp.errNo_ == 0) {
                    BlogArray blogArray = new BlogArray();
                    blogArray.blogList_ = convertStringParamToMyBlogArray(rsp.dataPart_.get("quns"));
                    rsp.additionPart_ = blogArray;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    /**
     * 相册列表用
     */
    public static class AlbumListParser implements IResponseParser {
        /**
         * A JSONException sets rsp to null, so a failure while reading the list returns null
         * instead of a half-filled envelope. Elements come from list and the offset from
         * next_cursor.
         */
        @Override
        public Parcelable parser(String parameter) {
            HttpResponseCommon rsp = null;
            try {
                Log.i("yaoj", parameter);
                rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ == 0) {
                    ResponseAlbumInfoArray raia = new ResponseAlbumInfoArray();
                    raia.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));

                    raia.arrAlbumInfo = convertStringParamToAlbumInfoArray(rsp.dataPart_.get("list"));
                    rsp.additionPart_ = raia;
                }
            } catch (JSONException e) {
                Log.e("yaoj", e.getMessage());
                rsp = null;
            }
            return rsp;
        }
    }

    /**
     * 照片列表用
     */
    public static class PhotoListParser implements IResponseParser {
        /**
         * Same as the album list, but the photos come from rows.
         */
        @Override
        public Parcelable parser(String parameter) {
            HttpResponseCommon rsp = null;
            try {
                Log.i("yangl", parameter);
                rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ == 0) {
                    ResponsePhotoInfoArray rpia = new ResponsePhotoInfoArray();
                    rpia.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));

                    rpia.arrPhotoInfo = convertStringParamToPhotoInfoArray(rsp.dataPart_.get("rows"));
                    rsp.additionPart_ = rpia;
                }
            } catch (JSONException e) {
                Log.e("yaoj", e.getMessage());
                rsp = null;
            }
            return rsp;
        }
    }

    /**
     * 获取短信用
     */
    public static class ShortMessage implements IResponseParser {
        /**
         * Same shape as the album list: list holds the message summaries and next_cursor the
         * offset, and a JSON failure returns null.
         */
        @Override
        public Parcelable parser(String parameter) {
            HttpResponseCommon rsp = null;
            try {
                rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ == 0) {
                    ResponseShortMessage rpia = new ResponseShortMessage();
                    rpia.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));

                    rpia.arrShortMessage = convertStringParamToShortMessageArray(rsp.dataPart_.get("list"));
                    rsp.additionPart_ = rpia;
                }
            } catch (JSONException e) {
                Log.e("yaoj", e.getMessage());
                rsp = null;
            }
            return rsp;
        }
    }

    /**
     * VIP秀列表用
     */
    public static class VipShowParser implements IResponseParser {
        /**
         * list is read with convertStringParamToAllFriendArray, so entries may be people or groups
         * by is_qun.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                Log.i("yangl", "VipShowParser parameter:" + parameter);
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ == 0) {
                    ResponseBaseInfoArray rubi = new ResponseBaseInfoArray();
                    rubi.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));
                    rubi.arrUserBaseInfo = JsonParser.convertStringParamToAllFriendArray(rsp.dataPart_.get("list"));
                    rsp.additionPart_ = rubi;
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("warn:", e.getMessage());
            }
            return null;
        }
    }

    /**
     * 附近的人用
     */
    public static class NearByParser implements IResponseParser {
        /**
         * Works like VipShowParser, but any exception, not just JSONException, returns null.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                Log.i("yangl", "nearby parameter:" + parameter);
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ == 0) {
                    ResponseBaseInfoArray rubi = new ResponseBaseInfoArray();
                    rubi.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));
                    rubi.arrUserBaseInfo = convertStringParamToAllFriendArray(rsp.dataPart_.get("list"));
                    rsp.additionPart_ = rubi;
                }
                return rsp;
            } catch (Exception e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    /**
     * 游戏专区用
     */
    public static class GameParser implements IResponseParser {
        /**
         * The data part's errNO is checked first, and "1012" is copied into errNo_ so the list is
         * skipped. A data part without errNO makes the equals call throw, which the catch turns
         * into null.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                Log.i("yangl", "GameParser:" + parameter);
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                String errno = rsp.dataPart_.get("errNO");
                if (errno.equals("1012")) rsp.errNo_ = 1012;

                if (rsp.errNo_ == 0) {
                    ResponseBaseInfoArray rubi = new ResponseBaseInfoArray();
                    rubi.arrUserBaseInfo = convertStringParamToGameArray(rsp.dataPart_.get("list"));
                    rsp.additionPart_ = rubi;
                }
                return rsp;
            } catch (Exception e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    //读取邮件列表
    public static class MailContentParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            try {
                // When the body has no tags key, the envelope falls back to the whole body, so
                // mail and total are read from its top level; total becomes iTotalPages.
                HttpResponseCommon rsp = convertStringParamToMap(parameter, "tags");
                if (rsp.errNo_ == 0) {
                    ResponseMailContentArray rmca = new ResponseMailContentArray();
                    rmca.arrMailContent = convertStringParamToMailContentTypeArray(rsp.dataPart_.get("mail"));
                    rmca.iTotalPages = Util.praseInt(rsp.dataPart_.get("total"));
                    rsp.additionPart_ = rmca;
                }
                return rsp;
            } catch (Exception e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    //发送邮件
    public static class SendMailContentParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                // An envelope error is returned as it is. Otherwise errorcode is checked, and
                // "200" counts as success. A missing errorcode throws, and the request's thread
                // reports a server data error.
                if (rsp.errNo_ != 0) return rsp;
                if (rsp.dataPart_.get("errorcode").equals("200")) {
                    rsp.errNo_ = 0;
                } else {
                    rsp.errNo_ = Util.praseInt(rsp.dataPart_.get("errorcode"));
                    // On success errInfo_ keeps the envelope's error text; only a non-200 code
                    // replaces it with msg.
                    rsp.errInfo_ = rsp.dataPart_.get("msg");
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    //发送反馈
    public static class SendFeedbackParser implements IResponseParser {
        /**
         * Uses the same errorcode rule as SendMailContentParser. An envelope error is returned as
         * is, "200" gives errNo_ 0, and any other code is stored with msg as errInfo_.
         */
        @Override
        public Parcelable parser(String parameter) {
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ != 0) return rsp;
                if (rsp.dataPart_.get("errorcode").equals("200")) {
                    rsp.errNo_ = 0;
                } else {
                    rsp.errNo_ = Util.praseInt(rsp.dataPart_.get("errorcode"));
                    rsp.errInfo_ = rsp.dataPart_.get("msg");
                }
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            }
            return null;
        }
    }

    //获取关注关系用
    public static class FriendShipsParser implements IResponseParser {
        /**
         * Skips the envelope: the body's relationship object becomes dataPart_, and its text
         * becomes dataPartString_. A missing key or a body that fails to parse is only printed,
         * and the empty HttpResponseCommon is still returned.
         */
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "FriendShipsParser:" + parameter);
            HttpResponseCommon rsp = new HttpResponseCommon();
            try {
                JSONObject jObject = new JSONObject(parameter);
                rsp.dataPartString_ = jObject.getString("relationship");
                rsp.dataPart_ = convertreturnDataPartToMap(jObject.getString("relationship"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }
    }

    //获取赠花者信息用
    public static class IsSenderFlowerParser implements IResponseParser {
        /**
         * Works like FriendShipsParser but reads the result key.
         */
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "IsSenderFlowerParser:" + parameter);
            HttpResponseCommon rsp = new HttpResponseCommon();
            try {
                JSONObject jObject = new JSONObject(parameter);
                rsp.dataPartString_ = jObject.getString("result");
                rsp.dataPart_ = convertreturnDataPartToMap(jObject.getString("result"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }
    }

    //群关系用
    public static class GroupsShipsParser implements IResponseParser {
        /**
         * Works like FriendShipsParser, reading relationship for a group.
         */
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "GroupsShipsParser:" + parameter);
            HttpResponseCommon rsp = new HttpResponseCommon();
            try {
                JSONObject jObject = new JSONObject(parameter);
                rsp.dataPartString_ = jObject.getString("relationship");
                rsp.dataPart_ = convertreturnDataPartToMap(jObject.getString("relationship"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }
    }

    //推送用
    public static class PushParser implements IResponseParser {
        /**
         * dataPartString_ is stored before the map is built. So when list is an array, its text
         * stays in dataPartString_ while dataPart_ stays unset.
         */
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "PushParser:" + parameter);
            HttpResponseCommon rsp = new HttpResponseCommon();
            try {
                JSONObject jObject = new JSONObject(parameter);
                rsp.dataPartString_ = jObject.getString("list");
                rsp.dataPart_ = convertreturnDataPartToMap(jObject.getString("list"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rsp;
        }
    }

    /**
     * Envelope errors are returned as they are. Otherwise comments becomes the received-comment
     * list and next_cursor the offset. Any exception in the list conversion returns null.
     */
    public static class ReciverCommentsParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "ReciverCommentsParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ != 0) {
                    return rsp;
                }
                CommentsInfoArray reciverCommentsArray = new CommentsInfoArray();
                reciverCommentsArray.list = convertStringParamToReciverCommentsArray(rsp.dataPart_.get("comments"));
                rsp.additionPart_ = reciverCommentsArray;
                reciverCommentsArray.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Same as the received parser, but uses convertStringParamToSenderCommentsArray, which needs
     * the signed-in user in DataCenter.
     */
    public static class SenderCommentsParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "SenderCommentsParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ != 0) {
                    return rsp;
                }
                CommentsInfoArray SenderCommentsInfoArray = new CommentsInfoArray();
                SenderCommentsInfoArray.list = convertStringParamToSenderCommentsArray(rsp.dataPart_.get("comments"));
                rsp.additionPart_ = SenderCommentsInfoArray;
                SenderCommentsInfoArray.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Passes type 0, so threads are attributed to the user and self objects of each message.
     */
    public static class LeaveMSGReciverParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "LeaveMSGParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ != 0) {
                    return rsp;
                }
                LeaveMSGInfoArray leaveMSGInfoArray = new LeaveMSGInfoArray();
                leaveMSGInfoArray.list = convertStringParamToLeaveMSGArray(rsp.dataPart_.get("msg"), 0);
                rsp.additionPart_ = leaveMSGInfoArray;
                leaveMSGInfoArray.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Passes type 1, so the memo and the current user's replies are attributed to the signed-in
     * user from DataCenter.
     */
    public static class LeaveMSGSenderParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            Log.i("yangl", "LeaveMSGParser:" + parameter);
            try {
                HttpResponseCommon rsp = convertStringParamToMap(parameter, null);
                if (rsp.errNo_ != 0) {
                    return rsp;
                }
                LeaveMSGInfoArray leaveMSGInfoArray = new LeaveMSGInfoArray();
                leaveMSGInfoArray.list = convertStringParamToLeaveMSGArray(rsp.dataPart_.get("msg"), 1);
                rsp.additionPart_ = leaveMSGInfoArray;
                leaveMSGInfoArray.iOffset = Util.praseInt(rsp.dataPart_.get("next_cursor"));
                return rsp;
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * When count is an object, dataPart_ holds its fields and the seven new_ counters are copied
     * as text; a counter missing from it is null. Without count, the envelope falls back to the
     * whole body and the counters are read from its top level. Null comes back only when the
     * envelope throws.
     */
    public static class InboxParser implements IResponseParser {
        @Override
        public Parcelable parser(String parameter) {
            HttpResponseCommon rsp = null;
            try {
                rsp = convertStringParamToMap(parameter, "count");
                if (rsp.errNo_ == 0) {
                    InboxData dcd = new InboxData();
                    dcd.new_mail = rsp.dataPart_.get("new_mail");
                    dcd.new_visit = rsp.dataPart_.get("new_visit");
                    dcd.new_gzfav = rsp.dataPart_.get("new_gzfav");
                    dcd.new_comment = rsp.dataPart_.get("new_comment");
                    dcd.new_reply = rsp.dataPart_.get("new_reply");
                    dcd.new_leaveword = rsp.dataPart_.get("new_leaveword");
                    dcd.new_timeline = rsp.dataPart_.get("new_timeline");
                    rsp.additionPart_ = dcd;

                }
            } catch (JSONException e) {
                Log.e("JsonParser", "CommonParser");
            }
            return rsp;
        }
    }

    // 将 &#数字; 形式的字符引用替换为对应字符
    public static String ReplaceNCR(String s) {
        ArrayList<String> ncrs = new ArrayList<String>();
        Pattern ncr = Pattern.compile("&#([0-9]+);");
        Matcher mcr = ncr.matcher(s);
        while (mcr.find()) {
            ncrs.add(s.substring(mcr.start(), mcr.end()));
        }

        String rstr = s;
        for (int i = 0; i < ncrs.size(); ++i) {
            String tmp = ncrs.get(i);
            char[] ch = new char[1];
            // substring(2, length - 1) strips the "&#" and the ";", so "&#123;" leaves "123".
            int digit = Util.praseInt(tmp.substring(2, tmp.length() - 1));
            ch[0] = (char) digit;
            // A valid code point up to 0x10FFFF becomes one char, or a surrogate pair above
            // 0xFFFF. Anything larger keeps only its low 16 bits through the char cast, so 1114112
            // (0x110000) becomes char 0.
            String str = Character.isValidCodePoint(digit) ? new String(Character.toChars(digit)) : new String(ch);
            rstr = rstr.replace(tmp, str);
        }
        return rstr;
    }
}
