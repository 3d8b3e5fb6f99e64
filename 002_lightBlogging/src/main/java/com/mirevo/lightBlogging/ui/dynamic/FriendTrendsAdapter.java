/*
 * Fills a scrolling list with feed posts from mArrInfo. Each row shows an avatar, a name, the text
 * with blue links and face images, the time, the source and the counts. Below that it adds a block
 * chosen by post type (photos, music, video or diary title) and, for reposts, a nested block for
 * the original post. Taps on the row menu icon and on photos go to the owner's Handler as messages
 * 20 and 15. Avatar, music and video taps start activities directly. Binding the last row while
 * iCursor is positive sets bLoading and sends message 10 so the owner can fetch more. Two static
 * helpers run a slide-in animation and a show, hold and hide animation.
 */
package com.mirevo.lightBlogging.ui.dynamic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfo;
import com.mirevo.lightBlogging.beans.blogbeans.DiaryBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.MusicBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.PhotoBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.VideoBlogInfo;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomWebView;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.publicactivity.GroupBlog;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import lib.socialnetwork.qq.TextUtil;

/**
 * Every sub-view is rebuilt on each getView call. aq both loads images and, through recycle,
 * limits its view lookups to the row being filled.
 */
public class FriendTrendsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private AQuery aq;
    private BaseActivity context;
    private Handler handler;
    /**
     * Holds one row per entry, in order. The owner fills this list and must call
     * notifyDataSetChanged after changing it.
     */
    public ArrayList<BlogBaseInfo> mArrInfo = new ArrayList<BlogBaseInfo>();
    /**
     * Paging cursor read in getView. A value above 0 lets binding the last row ask for more; 0 or
     * below stops those requests.
     */
    public int iCursor = 1;
    /**
     * Set to true here each time the last row asks for more. Nothing in this class sets it back to
     * false.
     */
    public boolean bLoading = false;
    /**
     * When non-empty, every row's avatar loads from this one URL instead of the post's own image.
     */
    private String weiboUrl;

    public FriendTrendsAdapter(LayoutInflater it, AQuery aq, BaseActivity context, Handler handler, String weiboUrl) {
        this.inflater = it;
        this.aq = aq;
        this.context = context;
        this.handler = handler;
        this.weiboUrl = weiboUrl;
    }

    public int getCount() {
        return mArrInfo.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView keeps its old children, tags and listeners. Because of that, every
     * field, listener and sub-layout below is overwritten or cleared on each call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        if (convertView == null) {
            convertView = inflater
                    .inflate(
                            R.layout.include_my_friend_trends_item_list,
                            null);
        }
        // Makes aq's later id lookups and image loads work relative to this row, so views from
        // another row are not touched.
        aq.recycle(convertView);


        View noMoreView = convertView.findViewById(R.id.refresh_list_menu_iv);
        // The row position is stored as a tag so the shared listener can report which row was
        // tapped.
        noMoreView.setTag(position);

        noMoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The screen position is read at tap time, so it reflects any scrolling since
                // binding. Message 20 carries the row index as idx and the icon's screen Y as
                // touchY.
                int[] loc = new int[2];
                v.getLocationOnScreen(loc);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("idx", v.getTag());
                map.put("touchY", loc[1]);
                Message msg = new Message();
                msg.what = 20;
                msg.obj = map;

                handler.sendMessage(msg);
            }
        });

        RoundCornerImageView i = (RoundCornerImageView) convertView
                .findViewById(R.id.user_head_photo);

        // The post itself is tagged, so the listener reads whatever post this view shows when
        // tapped, not a captured position.
        i.setTag(mArrInfo.get(position));
        i.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, a login dialog opens and the tap does nothing else.
                boolean f = context.isLoginOK();

                if (!f) {
                    context.popupLoginDialog("51空间", "请登录后继续操作");
                    return;
                }

                BlogBaseInfo t = (BlogBaseInfo) v.getTag();

                // A post with a group name opens the group page with the group's account, name,
                // intro and face. Any other post opens the user's home page keyed by uin, which
                // must parse as a decimal int or parseInt throws. The nickname falls back to
                // domain when screen_name is empty.
                if(!TextUtil.isEmpty(t.weibo_gname)) {
                    Intent iS = new Intent(context, GroupBlog.class);
                    iS.putExtra("gaccount", t.weibo_gaccount);
                    iS.putExtra("name", t.weibo_gname);
                    iS.putExtra("summary", t.weibo_gintro);
                    iS.putExtra("gPicUrl", t.weibo_gface);
                    iS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(iS);
                } else {
                    Intent iS = new Intent(context, HomePage.class);
                    iS.putExtra("uin", Integer.parseInt(t.uin));
                    if(!TextUtil.isEmpty(t.screen_name)) {
                        iS.putExtra("nickName", t.screen_name);
                    } else {
                        iS.putExtra("nickName", t.domain);
                    }
                    iS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(iS);
                }
            }
        });

        // For example, with weiboUrl empty and weibo_gface set, the group face is used. With both
        // empty, profile_image_url is used. With weiboUrl set, it wins over both.
        String url = weiboUrl;
        if (TextUtil.isEmpty(url)) {
            if (!TextUtil.isEmpty(mArrInfo.get(position).weibo_gface)) {//某个人组内话题 取组内话题头像地址
                url = mArrInfo.get(position).weibo_gface;
            } else {
                url = mArrInfo.get(position).profile_image_url;
            }
        }

        // A cached bitmap is shown at once. Otherwise the image loads with memory and file caching
        // and no downsampling (width 0), shows head_default meanwhile, and fades in.
        Bitmap bitmap = aq.getCachedImage(url);
        if (bitmap != null) {
            aq.id(i).image(bitmap);
        } else {
            int loadingPhotoId = R.drawable.head_default;
            Bitmap loadingBitmap = aq.getCachedImage(R.drawable.head_default);
            aq.id(i)
                    .image(url, true, true,
                            0, loadingPhotoId,
                            loadingBitmap, AQuery.FADE_IN);
        }

        TextView userNamrText = (TextView) convertView
                .findViewById(R.id.user_name_tv);

        // The display name comes first from the group name, then from screen_name, and finally
        // from domain.
        if(!TextUtils.isEmpty(mArrInfo.get(position).weibo_gname)) {
            userNamrText.setText(mArrInfo.get(position).weibo_gname);
        } else if(TextUtils.isEmpty(mArrInfo.get(position).screen_name)) {
            userNamrText.setText(mArrInfo.get(position).domain);
        } else {
            userNamrText.setText(mArrInfo.get(position).screen_name);
        }

        TextView contentText = (TextView) convertView
                .findViewById(R.id.user_content_tv);

        // Face codes are replaced and HTML is removed before searching for links, so the span
        // offsets match the text actually shown. A null matcher leaves all text uncolored.
        String sTxt1 = Util.replaceFaceStr(mArrInfo.get(position).text);
        String txt = Util.getTxtWithoutHTMLElement(sTxt1);
        Matcher matcher = Util.getHttpPosition(txt);

        SpannableString sp = new SpannableString(txt);

        while (matcher != null && matcher.find()) {
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue_color));
            sp.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //换笑脸
        Util.setFaceImage(txt, sp, context);

        contentText.setText(sp);

        TextView timeText = (TextView) convertView
                .findViewById(R.id.user_time_tv);
        // created is passed as its decimal string form.
        timeText.setText(Util.formatedTime(
                String.valueOf(mArrInfo.get(position).created), 1));

        TextView sendFromText = (TextView) convertView
                .findViewById(R.id.send_from_tv);

        // An empty source shows a fixed default label instead.
        if(TextUtils.isEmpty(mArrInfo.get(position).weibo_source)) {
            sendFromText.setText("通过网页发表");
        } else {
            sendFromText.setText(mArrInfo.get(position).weibo_source);
        }

        TextView commentCountText = (TextView) convertView
                .findViewById(R.id.comment_count_tv);
        // Concatenating with "" passes a String. If the count is an int, passing it bare to
        // setText would be read as a string resource id.
        commentCountText.setText(mArrInfo.get(position).comment_count + "");

        TextView repostCountText = (TextView) convertView
                .findViewById(R.id.repost_count_tv);
        repostCountText.setText(mArrInfo.get(position).repost_count + "");

        TextView loveTimesText = (TextView) convertView
                .findViewById(R.id.love_times_tv);
        loveTimesText.setText(mArrInfo.get(position).love_times + "");

        LinearLayout diaryText = (LinearLayout) convertView
                .findViewById(R.id.diary_title_layout);

        // Hidden on every bind. getTypeView makes it visible again only for a type 8 post that is
        // not a repost.
        diaryText.setVisibility(View.GONE);

        LinearLayout subLayout = (LinearLayout) convertView
                .findViewById(R.id.sub_include_layout);
        // Cleared so a recycled row does not keep the previous post's type block.
        subLayout.removeAllViews();

        // getTypeView returns null for types 2 and 8, for photo posts without extra info, and for
        // unknown types. In those cases no block is added.
        View view = getTypeView(mArrInfo.get(position), diaryText, false);
        if (view != null) {
            subLayout.addView(view);
        }

        LinearLayout subLayout_forward = (LinearLayout) convertView
                .findViewById(R.id.sub_include_forward_layout);
        // Cleared for the same reason. Rows that are neither reposts nor deleted reposts end up
        // with an empty forward area.
        subLayout_forward.removeAllViews();

        // 添加转发视图
        if (mArrInfo.get(position).retweeted != null) {
            View rowView = inflater
                    .inflate(
                            R.layout.include_my_friend_trends_forward_view,
                            null);

            TextView cText = (TextView) rowView
                    .findViewById(R.id.user_content_tv);

            // The original author's name falls back from group name to screen_name to domain, with
            // HTML removed from each.
            String name = Util.getTxtWithoutHTMLElement(mArrInfo.get(position).retweeted.weibo_gname);

            if(TextUtils.isEmpty(name)) {
                name = Util.getTxtWithoutHTMLElement(mArrInfo.get(position).retweeted.screen_name);
                if(TextUtil.isEmpty(name)) {
                    name = Util.getTxtWithoutHTMLElement(mArrInfo.get(position).retweeted.domain);
                }
            }

            // The nested text reads as the name, a full-width colon, then the original text. The
            // blue span covers the first name.length() characters, which are assumed to be the
            // name.
            String sTxt2 = Util.replaceFaceStr(name + "：" + mArrInfo.get(position).retweeted.text);
            String str = Util.getTxtWithoutHTMLElement(sTxt2);
            SpannableString sp2 = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue_color));
            sp2.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Util.setFaceImage(str, sp2, context);
            cText.setText(sp2);
            LinearLayout diaryText2 = (LinearLayout) rowView
                    .findViewById(R.id.diary_title_layout);
            diaryText2.setVisibility(View.GONE);

            LinearLayout subLayout2 = (LinearLayout) rowView
                    .findViewById(R.id.sub_include_layout);
            subLayout2.removeAllViews();

            // bRepost is true here, so a reposted diary shows no title and adds no block.
            View view2 = getTypeView(mArrInfo.get(position).retweeted, diaryText2, true);
            if (view2 != null) {
                subLayout2.addView(view2);
            }

            subLayout_forward.addView(rowView);
        } else if (mArrInfo.get(position).is_repost == 2) {
            View rowView = inflater
                    .inflate(
                            R.layout.include_my_friend_trends_forward_view,
                            null);

            TextView cText = (TextView) rowView
                    .findViewById(R.id.user_content_tv);
            cText.setText("该说说已被删除或隐藏");

            subLayout_forward.addView(rowView);
        }

        // For example, with 20 posts and iCursor 1, binding position 19 sends message 10. This
        // happens on every bind of the last row, including rebinds after scrolling back.
        if (iCursor > 0 && position == mArrInfo.size() - 1) {
            bLoading = true;
            handler.sendEmptyMessage(10);
        }

        return convertView;
    }

    /**
     * Builds the type-specific block for a post. Types 3, 4 and 5 return a new view. Type 8 fills
     * and shows titleView but returns null, and every other case also returns null.
     */
    private View getTypeView(BlogBaseInfo contentInfo,
                             LinearLayout titleView, boolean bRepost) {
        int type = contentInfo.type;

        switch (type) {
            case 2:

                break;

            case 3:
                // Type 3 entries must be PhotoBlogInfo, or the cast throws.
                PhotoBlogInfo photoInfo = (PhotoBlogInfo) contentInfo;
                if (photoInfo.photo_extra_info != null) {
                    View rowView2 = inflater.inflate(
                            R.layout.include_talk_about_pic_mult_view, null);
                    LinearLayout picsView = (LinearLayout) rowView2
                            .findViewById(R.id.talk_about_pic_view);

                    // Adds one thumbnail per extra-info entry, all inside the same picsView.
                    for (int idx = 0; idx < photoInfo.photo_extra_info.size(); idx++) {
                        View nRowView = inflater.inflate(
                                R.layout.include_talk_about_pic, null);

                        ImageView nPic = (ImageView) nRowView
                                .findViewById(R.id.talk_about_pic);

                        int photoid = R.drawable.photo_loading;

                        Bitmap bitmap = aq.getCachedImage(R.drawable.photo_loading);

                        // Limits aq to this thumbnail before its image calls.
                        aq.recycle(nPic);

                        // The small URL is used first with no downsampling. Next comes the wap
                        // URL, then the big URL, both downsampled to width 200. When the shown URL
                        // contains .gif, a larger one (wap, else big) is also requested with
                        // memory and file caching on. For example, a small a.GIF with a wap URL
                        // requests the wap image, then shows a.GIF.
                        if(!TextUtil.isEmpty(photoInfo.photo_extra_info.get(idx).photo_small_url)) {
                            if(photoInfo.photo_extra_info.get(idx).photo_small_url.toLowerCase().contains(".gif")) {
                                if(!TextUtil.isEmpty(photoInfo.photo_extra_info.get(idx).photo_wap_url)) {
                                    aq.image(photoInfo.photo_extra_info.get(idx).photo_wap_url, true, true);//缓存图片（gif）
                                } else if(!TextUtil.isEmpty(photoInfo.photo_extra_info.get(idx).photo_big_url)) {
                                    aq.image(photoInfo.photo_extra_info.get(idx).photo_big_url, true, true);//缓存图片（gif）
                                }
                            }

                            aq.id(nPic)
                                    .image(photoInfo.photo_extra_info.get(idx).photo_small_url, true, true,
                                            0, photoid,
                                            bitmap, AQuery.FADE_IN);
                        } else if(!TextUtil.isEmpty(photoInfo.photo_extra_info.get(idx).photo_wap_url)) {
                            if(photoInfo.photo_extra_info.get(idx).photo_wap_url.toLowerCase().contains(".gif") && !TextUtil.isEmpty(photoInfo.photo_extra_info.get(idx).photo_big_url)) {
                                aq.image(photoInfo.photo_extra_info.get(idx).photo_big_url, true, true);//缓存图片（gif）
                            }

                            aq.id(nPic)
                                    .image(photoInfo.photo_extra_info.get(idx).photo_wap_url, true, true,
                                            200, photoid,
                                            bitmap, AQuery.FADE_IN);
                        } else {
                            aq.id(nPic)
                                    .image(photoInfo.photo_extra_info.get(idx).photo_big_url, true, true,
                                            200, photoid,
                                            bitmap, AQuery.FADE_IN);
                        }

                        // Message 15 carries the thumbnail's index and the whole PhotoBlogInfo, so
                        // the handler can start from the tapped photo.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("idx", idx);
                        map.put("photoInfos", photoInfo);
                        nPic.setTag(map);
                        nPic.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = 15;
                                msg.obj = v.getTag();

                                handler.sendMessage(msg);
                            }
                        });

                        picsView.addView(nRowView);
                    }
                    return rowView2;
                }
                break;

            case 4:
                // Type 4 entries must be MusicBlogInfo, or the cast throws.
                MusicBlogInfo musicInfo = (MusicBlogInfo) contentInfo;

                View rowView3 = inflater.inflate(
                        R.layout.include_talk_about_music, null);

                TextView songName = (TextView) rowView3
                        .findViewById(R.id.music_name);
                TextView songSinger = (TextView) rowView3
                        .findViewById(R.id.music_singer);

                songName.setText("歌名：" + musicInfo.song_title);
                songSinger.setText("歌手：" + musicInfo.song_artist);

                ImageView musicPic = (ImageView) rowView3
                        .findViewById(R.id.music_pic);

                aq.recycle(musicPic);

                // Cover art is loaded only when song_img is non-empty, with the music default
                // image shown while loading.
                if (!TextUtil.isEmpty(musicInfo.song_img)) {

                    int loadingPhotoId = R.drawable.talk_about_music_default_img;
                    Bitmap loadingBitmap = aq.getCachedImage(R.drawable.talk_about_music_default_img);

                    aq.id(musicPic)
                            .image(musicInfo.song_img, true, true,
                                    0, loadingPhotoId,
                                    loadingBitmap, AQuery.FADE_IN);
                }

                if (!TextUtil.isEmpty(musicInfo.song_url)) {

                    // A song with a URL opens the player page, with artist and title appended when
                    // present; "%", "&", "#", "+" and spaces in the values are escaped. Without a
                    // URL, a song page built from song_id opens.
                    String url = "http://mms.blog.example/mblog/jplayer.php?url=" + encodeParam(musicInfo.song_url);

                    if (!TextUtil.isEmpty(musicInfo.song_artist) ){
                        url += "&artist=" + encodeParam(musicInfo.song_artist);
                    }

                    if(!TextUtil.isEmpty(musicInfo.song_title) ) {
                        url += "&title=" + encodeParam(musicInfo.song_title);
                    }
                    // The row's tag holds the page URL for the click listener below.
                    rowView3.setTag(url);
                } else {
                    // song_id is concatenated without escaping.
                    String url = "http://www.xiami.com/song/" + musicInfo.song_id
                            + "?agent=android&openmobile";
                    rowView3.setTag(url);
                }

                rowView3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, CustomWebView.class);
                        Bundle b = new Bundle();
                        // The tag's text is passed under webLink to the in-app web view, started
                        // as a new task.
                        b.putString("webLink", Uri.parse(v.getTag().toString())
                                .toString());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(i.putExtras(b));
                    }
                });

                return rowView3;
            case 5:
                // Type 5 entries must be VideoBlogInfo, or the cast throws.
                VideoBlogInfo videoInfo = (VideoBlogInfo) contentInfo;

                View rowView4 = inflater.inflate(
                        R.layout.include_talk_about_video, null);

                ImageView videoPic = (ImageView) rowView4
                        .findViewById(R.id.video_pic);

                int photoid5 = R.drawable.talk_about_video_bg;

                Bitmap bitmap5 = aq.getCachedImage(R.drawable.talk_about_video_bg);

                // Scopes aq to the new video view so the id lookup finds video_pic inside it.
                aq.recycle(rowView4);

                aq.id(videoPic).image(videoInfo.video_thumb, true, true,
                        0, photoid5,
                        bitmap5, AQuery.FADE_IN);

                // video_source is opened as-is in the in-app web view on tap.
                rowView4.setTag(videoInfo.video_source);
                rowView4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, CustomWebView.class);
                        Bundle b = new Bundle();
                        b.putString("webLink", Uri.parse(v.getTag().toString())
                                .toString());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(i.putExtras(b));
                    }
                });

                return rowView4;
            case 8:
                // A diary only fills the title area of its own row. For a repost it returns before
                // the cast and touches nothing.
                if (bRepost) {
                    return null;
                }
                DiaryBlogInfo diaryInfo = (DiaryBlogInfo) contentInfo;

                TextView tx = (TextView) titleView
                        .findViewById(R.id.diary_title);
                tx.setText(diaryInfo.title);

                titleView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
        return null;
    }

    /** Escapes what would end or split a query value; other characters go as given. */
    static String encodeParam(String value) {
        // "%" is replaced first so the %xx codes added by later replacements are not escaped
        // again. For example, "a b&c" becomes "a%20b%26c" and "50%" becomes "50%25". A null value
        // throws, so callers pass only values already checked as non-empty.
        return value.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B").replace(" ", "%20");
    }

    /**
     * Over 300 ms the view fades from 30% to full opacity while sliding down from 50 px above its
     * place.
     */
    public static void doMoveTransAnim(View view) {

        Animation disapear = new AlphaAnimation(0.3f, 1.0f);
        disapear.setDuration(300);

        Animation moveAction2 = new TranslateAnimation(0.0f, 0.0f, -50.0f, 0.0f);
        moveAction2.setDuration(300);
        // Passing false lets each child keep its own interpolator. Both children start together,
        // since neither has an offset.
        AnimationSet aset = new AnimationSet(false);
        aset.addAnimation(disapear);
        aset.addAnimation(moveAction2);
        view.startAnimation(aset);

    }

    /**
     * Timeline: fade in over 0–500 ms, hold fully opaque from 500 to 2000 ms, fade out from 2000
     * to 2500 ms. The view is made visible first so the fade-in can be seen.
     */
    public static void doRefreshNumAnim(View view) {
        view.setVisibility(View.VISIBLE);
        Animation disapear1 = new AlphaAnimation(0.0f, 1.0f);
        disapear1.setDuration(500);
        Animation disapear2 = new AlphaAnimation(1.0f, 1.0f);
        disapear2.setDuration(1500);
        disapear2.setStartOffset(500);
        Animation disapear3 = new AlphaAnimation(1.0f, 0.0f);
        disapear3.setDuration(500);
        disapear3.setStartOffset(2000);

        // The listener sits on the fade-out, the last step of the set, and sets the view to GONE
        // when that step ends.
        disapear3.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        AnimationSet aset = new AnimationSet(false);
        aset.addAnimation(disapear1);
        aset.addAnimation(disapear2);
        aset.addAnimation(disapear3);
        view.startAnimation(aset);
    }

}
