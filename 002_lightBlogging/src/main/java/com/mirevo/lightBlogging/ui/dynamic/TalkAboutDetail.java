/*
 * Shows one short post ("说说") in full, with an author row, the text with face images and links
 * made tappable, its photo, music or video block, any reposted post, and a paged list of comments
 * below. The post either arrives as a parcel in the "itemInfo" extra or is fetched by the
 * "blog_id" extra. All network calls go through lightBloggingServices with the activity's one
 * Handler. Each call's task id is stored in a field, and handleHttp routes each reply by comparing
 * the reply's id with those fields. The fields baseinfo, flag, the two bContentFind flags and the
 * adapter's cursor tie the steps together. When the page closes, it reports flowers, comments,
 * reposts and deletion back to its caller as result code 1.
 */
package com.mirevo.lightBlogging.ui.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfo;
import com.mirevo.lightBlogging.beans.blogbeans.BlogCommentsInfo;
import com.mirevo.lightBlogging.beans.blogbeans.BlogCommentsInfoArray;
import com.mirevo.lightBlogging.beans.blogbeans.DiaryBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.MusicBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.PhotoBlogInfo;
import com.mirevo.lightBlogging.beans.blogbeans.VideoBlogInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomBottomMenuBtn;
import com.mirevo.lightBlogging.ui.customview.CustomWebView;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.inbox.PrivateMessage;
import com.mirevo.lightBlogging.ui.publicactivity.GroupBlog;
import com.mirevo.lightBlogging.ui.publicactivity.finalphoto.FinalPhotoShower;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.lightBlogging.utils.CacheViewHelper;
import com.mirevo.lightBlogging.utils.Util;

import java.util.ArrayList;
import java.util.regex.Matcher;

import lib.socialnetwork.qq.TextUtil;

/**
 * The activity is the listener for its own buttons and media layouts, for comment-row clicks and
 * for the comment popup's items. onClick tells the source apart by view id, onItemClick by list
 * position, and onClick(DialogInterface, int) by the label of the chosen item.
 */
public class TalkAboutDetail extends BaseActivity implements OnClickListener , OnItemClickListener ,DialogInterface.OnClickListener {
	private 	LayoutInflater		inflater;
	private		ListView 			mCommentList;
	private		View				mFooterView;
	private		View				mHeadView;
	/**
	 * The post on screen. It comes from the "itemInfo" extra or is replaced by each successful
	 * fetch by id. Until it is set, onClick ignores the bottom buttons and the refresh button.
	 */
	private 	BlogBaseInfo 		baseinfo;
	/**
	 * The comment row last tapped. onItemClick sets it before the popup opens, and the popup's
	 * reply and copy actions read it.
	 */
	private 	BlogCommentsInfo 	clickInfo;
	private		TextView			content;
	private 	RelativeLayout 		vedioContent; 
	private 	RelativeLayout 		vedioContent_trans; 
	/**
	 * Grey banner drawn behind the author row. It is sized to the screen width and 80dp high.
	 */
	private		TalkAboutDetailView mMyView; 
	/**
	 * The only Handler passed to lightBloggingServices. Every reply, whatever its kind, arrives
	 * here and is sorted by task id.
	 */
	private		Handler				mhandler;
	
	private		RelativeLayout		transmitContent;
	/**
	 * True while the media block being built belongs to the reposted post. fillHeaderInfo sets it
	 * before each contentWithType call, and the media setters and music clicks read it to choose
	 * between baseinfo and baseinfo.retweeted.
	 */
	private		boolean				flag = false;
	
	private		MySimpleAdapter		mListAdapter;
	private     float 				density;
	
	/**
	 * Big-photo URLs and photo ids, filled in step by setImageContent. Every photo's click hands
	 * both whole lists to FinalPhotoShower. Because each call clears them, they hold the photos
	 * listed by the most recent call.
	 */
	private 	ArrayList<String> 	mUrls = new ArrayList<String>();  
	private 	ArrayList<String> 	mPids = new ArrayList<String>();
	/**
	 * Rows of the "more" menu, indexed by isSelf. Row 0 is for your own post (copy, delete), row 1
	 * for another user's post (copy, chat), and row 2 for a group post (copy only).
	 */
	final String[][] mItems = {
			{"复制全文","删除说说"},
			{"复制全文","和Ta对话"},
			{"复制全文"}
			};   
	/**
	 * Labels of the comment popup. onClick(DialogInterface, int) matches on these strings, so
	 * changing one label changes which action it triggers.
	 */
	private final String POPUP_COPY_STR = "复制评论";   
	private final String POPUP_REPLY_STR = "和Ta对话";   
	/**
	 * Items of the comment popup currently on screen. The dialog's "which" index is looked up here
	 * to find the chosen label.
	 */
	private String[] curPopupStr; 
	/**
	 * Set each time the "more" menu opens: 0 for your own post, 1 for someone else's, 2 for a
	 * group post. The group check runs last, so a group post is 2 even if you wrote it.
	 */
	private int isSelf = 0;
	/**
	 * Item last chosen in the "more" menu. It is shown pre-selected the next time the menu opens.
	 */
	private int mSelectNumber = 0; 
	
	//各接口TaskID
	private		String				mtaskID_BlogComments;
	/**
	 * Each field is overwritten by the next request of its kind. A reply is handled only if its id
	 * equals the stored one, so replies matching none of the five fields are dropped.
	 */
	private		String				mtaskID_GetBlog;  
	private     String				mtaskID_SendFlower; 
	private     String				mtaskID_IsSendFlower; 
	private     String				mtaskID_DelBlog; 
	// type标识符 
	private static final int IMAGE_BLOG = 3;
	/**
	 * Post type values that contentWithType turns into media blocks. Type 8 (diary) and any other
	 * value get no media block.
	 */
	private static final int MUSIC_BLOG = 4;
	private static final int VIDEO_BLOG = 5;
	
	private TextView flower_self; 
	/**
	 * 0 means no flower known. 1 means a flower was sent on this page, which onKeyDown and the
	 * back button report as "addFlowerId". 2 means the server said one was sent earlier; it blocks
	 * sending but is not reported.
	 */
	private int iHasSendFlower = 0; 
	
	/**
	 * Set once a delete succeeds, so the closing result carries "deleteBlogId".
	 */
	private boolean bDelete = false; 
	/**
	 * How many comments and reposts succeeded while the page was open. They are counted in
	 * onActivityResult and returned to the caller when positive.
	 */
	private int     commentCount  = 0; 
	private int     repostCount  = 0; 
	private String  blog_id;  
	/**
	 * True when the page must, or already did, get the full post by id. This is the case when
	 * opened with "blog_id" only, or when the passed post's text is 300 characters or more.
	 */
	private boolean bContentFindById = false;
	/**
	 * True only for the long-text refetch. It tells the GetBlog reply to refill the header without
	 * setting up the list a second time.
	 */
	private boolean bContentFindByInfoId = false;
	
	/**
	 * onCreate has two startup paths. With "itemInfo", it fills the header at once, sets the
	 * title, builds the list, and asks for comments and the flower state. Without it, it shows a
	 * loading view and fetches the post by "blog_id"; the GetBlog reply then runs those same
	 * steps. The bottom buttons get their listeners on both paths.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_detail);
		
    	setTitle("查看说说");
		
		showLeft();
		setLeftClickListener(this);
		showRight();
		setRightClickListener(this);
		((Button)findViewById(R.id.public_titlebar_rightbtn)).setBackgroundResource(R.color.public_refresh_selector); 
		
    	// Created before any request so the handler exists when the first reply arrives.
    	mhandler=handleHttp();
    	
    	findViewById(R.id.titleView).setOnClickListener(this);
    	
		inflater = getLayoutInflater();
		
		// 处理页面Listviiew
		mCommentList = (ListView) findViewById(R.id.blog_comment_list);	
		// List positions include the header view at 0, which onItemClick skips.
		mCommentList.setOnItemClickListener(this);
		// Header and footer are inflated once and added to the list either here or in the GetBlog
		// reply, not in both places.
		mHeadView = inflater.inflate(R.layout.blog_detail_head, null);
		mFooterView = inflater.inflate(R.layout.public_list_footer, null);
		
		Bundle bundle = this.getIntent().getExtras();
    	baseinfo = bundle.getParcelable("itemInfo");
    	if(baseinfo != null)
    	{
    		// Runs before the list is built, so a post of 300 characters or more starts its
    		// refetch from here.
    		fillHeaderInfo();
    		
    		if(baseinfo.weibo_gname != null)  
    		{
    			// Names longer than 8 characters are cut to their first 5. For example, a
    			// 10-character name becomes its first 5 characters plus "...的说说", while an
    			// 8-character name is kept whole.
    			if(baseinfo.weibo_gname.length() > 8) {
    				setTitle(baseinfo.weibo_gname.subSequence(0, 5) + "...的说说");  
    			}
    			else {
    				setTitle(baseinfo.weibo_gname + "的说说");   
    			}
    		}
    		else 
    		{
    			// uin must be a numeric string, or Integer.parseInt throws NumberFormatException.
    			// If the post is the logged-in user's own, the title becomes "my post" instead of
    			// the author's name.
    			if(Integer.parseInt(baseinfo.uin) == DataCenter.GetInstance().getCurLoginedUser().iUin_)
    				setTitle("我的说说");
    			else if(baseinfo.screen_name != null && !baseinfo.screen_name.equals("")) {
    				if(baseinfo.screen_name.length() > 8) {
        				setTitle(baseinfo.screen_name.subSequence(0, 5) + "...的说说");  
        			}
    				else {
    					setTitle(baseinfo.screen_name + "的说说");
    					}
    				} 
        		else {
        			if(baseinfo.domain.length() > 8) {
        				setTitle(baseinfo.domain.subSequence(0, 5) + "...的说说");  
        			}
        			else {
        				setTitle(baseinfo.domain + "的说说"); 
        				}
        			}
    		}
    		
    		// If comments are closed (say_comments_set 0) and the viewer is not the author, the
    		// footer shows "the user does not allow viewing comments". An empty adapter is
    		// attached and no comment request is made.
    		if(baseinfo.say_comments_set == 0 && !(baseinfo.uin.equals(String.valueOf(DataCenter.GetInstance().getCurLoginedUser().iUin_))))
    		{
    			View layout = mFooterView.findViewById(R.id.loading);
    			TextView tView = (TextView)mFooterView.findViewById(R.id.nodata);
    			layout.setVisibility(View.GONE);
    			tView.setVisibility(View.VISIBLE);
    			tView.setText("用户设置禁止查看评论");
    			// Header and footer are added before setAdapter.
    			mCommentList.addHeaderView(mHeadView);
    			mCommentList.addFooterView(mFooterView);
    			mListAdapter = new MySimpleAdapter(TalkAboutDetail.this);
    			
    			mCommentList.setAdapter(mListAdapter);
    		}
    		else 
    		{
    			mCommentList.addHeaderView(mHeadView);
        		mCommentList.addFooterView(mFooterView); 	
    			mListAdapter = new MySimpleAdapter(TalkAboutDetail.this);
    			
    			mCommentList.setAdapter(mListAdapter);
    			// Must come after mListAdapter exists, because loadBlogComments reads its iCursor.
    			loadBlogComments();
    		}
    		
    		// 判断是否已经给该说说送过小红花
    		loadIsSendFlower();  
    	}
    	else
    	{
    		// The by-id path. The header, title, list and flower state all wait for the GetBlog
    		// reply in handleHttp.
    		bContentFindById = true;
    		((AQuery) aq.id(R.id.nodata_loading)).visible();
    		blog_id = bundle.getString("blog_id");
    		loadBlogInfoByBlogID(blog_id);
    	}

		// 处理页面底部栏
		CustomBottomMenuBtn commentBtn = (CustomBottomMenuBtn) findViewById(R.id.blog_detail_bottom_comment);
		// The bottom buttons are wired on both paths. onClick drops their clicks while baseinfo is
		// still null.
		commentBtn.setOnClickListener(this);
		CustomBottomMenuBtn transBtn = (CustomBottomMenuBtn) findViewById(R.id.blog_detail_bottom_trans);
		transBtn.setOnClickListener(this);
		CustomBottomMenuBtn flowerBtn = (CustomBottomMenuBtn) findViewById(R.id.blog_detail_bottom_sendflower);
		flowerBtn.setOnClickListener(this);
		CustomBottomMenuBtn moreBtn = (CustomBottomMenuBtn) findViewById(R.id.blog_detail_bottom_more);
		moreBtn.setOnClickListener(this);
	}

	/**
	 * Back key: returns result code 1 with one extra per change made on this page, finishes, and
	 * still passes the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {   
            Intent intent = new Intent();  
			
			// Only 1, a flower sent here, is reported. 2, sent before, is not.
			if(iHasSendFlower == 1) {
				intent.putExtra("addFlowerId", baseinfo.id);
			}
			if(commentCount > 0) {
				intent.putExtra("commentId", baseinfo.id);
				intent.putExtra("commentCount", commentCount); 
			}
			if(repostCount > 0) {
				intent.putExtra("repostId", baseinfo.id);
				intent.putExtra("repostCount", repostCount); 
			}
			if(bDelete) {
				intent.putExtra("deleteBlogId", baseinfo.id);
			}
            
            // Result code 1 is used whether or not anything changed; the extras say what changed.
            setResult(1, intent);     
            finish();  
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the header from baseinfo. It runs once from onCreate or the by-id reply, and a second
	 * time after a long-text refetch. The second run skips the author row but redoes text, media,
	 * repost block, source and flower count.
	 */
	public void fillHeaderInfo() {
		// 设置说说头部信息 
		// 用户头像、名称、发表时间
		RelativeLayout rl;
		//说说不在后台,单独传入,在后台从新加载完整的
		if(!bContentFindByInfoId || !bContentFindById){
		// Skipped only when both bContentFind flags are true, i.e. on the second run after a
		// long-text refetch, so the author row is not added twice.
		rl = (RelativeLayout) mHeadView.findViewById(R.id.info);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density  = metric.density;
		RelativeLayout.LayoutParams params_background = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The banner is the full display width and 80dp high. For example, at density 2 that is
		// 160 pixels.
		Rect rect = new Rect(0, 0, getWindowManager().getDefaultDisplay().getWidth(), (int)(80*density)); 
		mMyView = new TalkAboutDetailView(getBaseContext(), rect);    
		rl.addView(mMyView, params_background);  

		//bitmap
		Bitmap bitmap = null;
		// A group post shows the group face, otherwise the profile image. If the chosen image is
		// not cached, the profile URL is loaded with head_default as fallback.
		if(baseinfo.weibo_gface == null)
			bitmap = aq.getCachedImage(baseinfo.profile_image_url);
		else 
			bitmap = aq.getCachedImage(baseinfo.weibo_gface);
		
		RelativeLayout.LayoutParams params_head = new RelativeLayout.LayoutParams((int)(60*density), (int)(60*density));  // 用户头像真实大小60*60 dip 
		params_head.addRule(RelativeLayout.CENTER_VERTICAL);
		params_head.leftMargin = (int)(10*density);    
		RoundCornerImageView imageView = new RoundCornerImageView(this);
		if(bitmap != null){
			((AQuery) aq.id(imageView)).image(bitmap);
		}
		else{
			// The cache miss loads from the network with memory and file caching and head_default
			// as fallback.
			int resid = R.drawable.head_default;
			Bitmap defaultBitmap = aq.getCachedImage(R.drawable.head_default);
			((AQuery) aq.id(imageView)).image(baseinfo.profile_image_url, true, true, 0, resid, defaultBitmap, -2);
		}
		rl.addView(imageView, params_head);
		
		// 设置可点击
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tapping the avatar opens GroupBlog for a group post or HomePage for a user.
				// HomePage gets uin as an int, so uin must parse as a number.
				if(!TextUtil.isEmpty(baseinfo.weibo_gname))
				{
					Intent intent = new Intent(TalkAboutDetail.this,GroupBlog.class);
					intent.putExtra("gaccount", baseinfo.weibo_gaccount);
					intent.putExtra("name", baseinfo.weibo_gname);
					intent.putExtra("summary", baseinfo.weibo_gintro);
					intent.putExtra("gPicUrl", baseinfo.weibo_gface);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				else 
				{
					Intent intent = new Intent(TalkAboutDetail.this,HomePage.class);
					// screen_name is the nickname, with domain used when it is empty.
					intent.putExtra("uin", Integer.parseInt(baseinfo.uin));					
					if(!TextUtil.isEmpty(baseinfo.screen_name))
						intent.putExtra("nickName", baseinfo.screen_name);
					else 
						intent.putExtra("nickName", baseinfo.domain);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);	
				}
			}} );
			
		RelativeLayout.LayoutParams params_name = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 80dp left margin: the 60dp avatar plus its 10dp margin plus a 10dp gap.
		params_name.leftMargin = (int)(80 * density);
		params_name.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView name = new TextView(this);
		//设置name
		if(baseinfo.weibo_gname == null)
			name.setText(baseinfo.screen_name); 
		else 
			name.setText(baseinfo.weibo_gname);
		name.setTextColor(0xFF53B8F0);
		rl.addView(name, params_name);
		
		RelativeLayout.LayoutParams params_date = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_date.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params_date.addRule(RelativeLayout.CENTER_VERTICAL);
		params_date.rightMargin = (int)(10 * density);
		TextView date = new TextView(this);
		String str = baseinfo.created;
		
		date.setTextColor(0xFF999999);
		// created is formatted by Util.formatedTime with style 1, as are the comment rows.
		date.setText(Util.formatedTime(str, 1));
		rl.addView(date, params_date);
		}
		
		content = (TextView)mHeadView.findViewById(R.id.content);
		//设置字体大小
		content.setTextSize(14);   //设置内容 
		// text must not be null, as trim is called on it.
		String str_con = baseinfo.text.trim();
		Log.i("TalkAboutDetail", "文本的长度："+String.valueOf(str_con.length()));
		//获取小窗口的说说，这边都会去请求大窗口的
		String strContent = "";
		// Text is shown now if it came from a by-id fetch or is under 300 characters. For example,
		// a 120-character post shows at once. A 450-character post leaves strContent empty, sets
		// both flags and refetches; the second run shows the full text whatever its length,
		// because bContentFindById is true.
		if(bContentFindById || str_con.length()<300){
			strContent = str_con;
		}else{   //通过BlogId获取 说说，再通过此方法填充，这边不再请求
			// Both flags are set before the request, so the reply takes the refill-only branch and
			// this method does not fetch again.
			bContentFindByInfoId = true;
			bContentFindById = true;
			loadBlogInfoByBlogID(baseinfo.id);
		}
		
		TextView diaryTitle = (TextView)mHeadView.findViewById(R.id.diarytitle);
		// Type 8 is a diary. baseinfo must then be a DiaryBlogInfo, or the cast throws.
		if(baseinfo.type == 8 ) {  // 8代表日记 
			DiaryBlogInfo diaryInfo = (DiaryBlogInfo)baseinfo; 
			diaryTitle.setText("《" + diaryInfo.title + "》");
			diaryTitle.setVisibility(View.VISIBLE); 
		}
		// Rewrites face-image HTML tags into [img]...[/img] markup that GetSpannableString can
		// turn into emoticons. Video and music icons become the text labels [视频] and [音乐], and
		// align markers are removed. The result then goes through Util.replaceFaceStr and has the
		// remaining HTML stripped.
		strContent = Util.getTxtWithoutHTMLElement(Util.replaceFaceStr(strContent.replace("<img src=\"http://static.img-cdn.example/v3/face/", "[img]").replace(".gif\">", ".gif[/img]").replace(".gif\" />", ".gif[/img]").replace("<img src=\"http://static.img-cdn.example/v5/t/public/images/video.gif\">", "[视频]").replace("<img src=\"http://static.img-cdn.example/v5/t/public/images/music.gif\">", "[音乐]").replace("[img]http://static.img-cdn.example/v3/face/","[img]").replace(".gif\" border=\"0\" />",".gif[/img]").replace("[align=center]","").replace("[/align]","")));
		
		String oriContent = strContent;
		if(strContent.contains("http://"))
		{
			int preLength = 0;
			SpannableString sp = GetSpannableString(oriContent);
			while(strContent.contains("http://"))
			{
				Matcher matcher = Util.getHttpPosition(strContent);
				// getHttpPosition is run on the current tail, not on the whole text.
				if(matcher != null && matcher.find())
				{
					strContent = oriContent;
					sp.setSpan(new URLSpan(strContent.substring(matcher.start()+preLength,matcher.end()+preLength)), matcher.start()+preLength, matcher.end()+preLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_color)), matcher.start()+preLength, matcher.end()+preLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// matcher.end() is relative to the old tail, so adding it to preLength gives
					// the absolute end of this link.
					preLength +=matcher.end();
					
					strContent = strContent.substring(preLength, strContent.length());	
				}
			}
			content.setText(sp);
			content.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else 
		{
			content.setText(GetSpannableString(strContent));
		}
		// 大图显示区域 
		vedioContent = (RelativeLayout)mHeadView.findViewById(R.id.detail_content);  // 图片 音乐 视频 显示 
		// a long post's second fill (after its refetch) shows its media and repost block once, its own media as its own
		flag = false;
		vedioContent.removeAllViews();
		((RelativeLayout) mHeadView.findViewById(R.id.transmit_content)).removeAllViews();
		// Runs with flag false, so contentWithType reads the post's own media.
		contentWithType(vedioContent,baseinfo.type);    
		vedioContent.setOnClickListener(this);
		
		//判断是否是转发说说，不是则不显示转发区域
		if(baseinfo.retweeted != null)
		{
			// flag stays true after this run, so later clicks on the music area read
			// baseinfo.retweeted.
			flag = true;
			View convertView = getLayoutInflater().inflate(R.layout.talk_about_detail_trans, null);
			//获取区域
			transmitContent = (RelativeLayout) mHeadView.findViewById(R.id.transmit_content);
			transmitContent.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			TextView name_content_Trans = (TextView) convertView.findViewById(R.id.name_content_trans);
			TextView num_comment_trans = (TextView)convertView.findViewById(R.id.num_comment_trans);
			TextView num_trans = (TextView)convertView.findViewById(R.id.num_trans);
			TextView num_flower_trans = (TextView)convertView.findViewById(R.id.num_flower_trans);
			
			// The reposted author's name comes first, so the blue span below covers exactly its
			// length, starting at 0.
			String name_content = baseinfo.retweeted.screen_name.trim() + " " + baseinfo.retweeted.text.trim();
			name_content =  Util.getTxtWithoutHTMLElement(Util.replaceFaceStr(name_content.replace("<img src=\"http://static.img-cdn.example/v3/face/","[img]").replace("<img src=\"http://static.img-cdn.example/v5/t/public/images/video.gif\">", "[视频]").replace("<img src=\"http://static.img-cdn.example/v5/t/public/images/music.gif\">", "[音乐]").replace("[img]http://static.img-cdn.example/v3/face/", "[img]").replace(".gif\">", ".gif[/img]").replace(".gif\" />", ".gif[/img]").replace(".gif\" border=\"0\" />", ".gif[/img]")));
			SpannableString spanstr = GetSpannableString(name_content);
			SpannableStringBuilder style = new SpannableStringBuilder(spanstr);   
			// SPAN_EXCLUSIVE_INCLUSIVE lets the colour span grow over text inserted at its end.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_color)), 0, baseinfo.retweeted.screen_name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   
			name_content_Trans.setText(style);
			num_comment_trans.setText(String.valueOf(baseinfo.retweeted.comment_count));
			num_trans.setText(String.valueOf(baseinfo.retweeted.repost_count));
			num_flower_trans.setText(String.valueOf(baseinfo.retweeted.love_times));
			//大图显示区域 
			vedioContent_trans = (RelativeLayout) convertView.findViewById(R.id.vedio_content_origin);  // 图片 音乐 视频 显示 
			vedioContent_trans.setVisibility(View.VISIBLE);
			// Runs with flag true, so the media setters read baseinfo.retweeted. Only
			// setMusicContent attaches a click listener to this layout.
			contentWithType(vedioContent_trans,baseinfo.retweeted.type);   
			transmitContent.addView(convertView, params);
			transmitContent.setOnClickListener(this);
		}
		
		// 说说来源 
		TextView from = (TextView)mHeadView.findViewById(R.id.from);
		// An empty source is shown as "posted from the web". weibo_source must not be null.
		if(baseinfo.weibo_source.equals("")) 
			from.setText("通过网页发表");
		else 
			from.setText(baseinfo.weibo_source);
		
		flower_self = (TextView)mHeadView.findViewById(R.id.flower_num);  // 本条说说收到小红花 
		// Shows the count as received. A successful send displays this plus one without changing
		// baseinfo.
		flower_self.setText(String.valueOf(baseinfo.love_times));	
	}

    //<<<<<<<<<<<<<<<<<<<<http处理
	public Handler handleHttp()
	{
		// Every reply carries its task id under "apache.httputil.async.task.id" and its
		// HttpResponseCommon under "apache.httputil.async.result". The branches compare the id
		// with the stored fields in turn, and errNo_ 0 means success.
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				Bundle bundle = msg.getData();
				
				// A comment page: appends the rows, stores the server's next offset as the cursor
				// and redraws. On failure it shows the server's message or "data fetch failed".
				if(bundle!=null && bundle.getString("apache.httputil.async.task.id")!=null && bundle.getString("apache.httputil.async.task.id").equals(mtaskID_BlogComments))
				{
					HttpResponseCommon resp = bundle.getParcelable("apache.httputil.async.result");
					if(resp.errNo_ == 0)
                	{
                		BlogCommentsInfoArray info = (BlogCommentsInfoArray)resp.additionPart_;
                		if(info != null){
                        	// The server's offset becomes the cursor for the next page. A value of
                        	// 0 stops getView from asking for more.
                        	mListAdapter.iCursor = info.iOffset;
                			for (BlogCommentsInfo basic : info.blogList){
                				mListAdapter.m_arrInfo.add(basic);
                			}
                		}
                		mListAdapter.bLoading = false;
                		mListAdapter.notifyDataSetChanged();
                		
                		// Offset 0 means there are no more comments, so the footer switches from
                		// loading to the no-data message.
                		if(info.iOffset == 0)
                		{
                			mFooterView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                			mFooterView.findViewById(R.id.loading).setVisibility(View.GONE);
                		}		
                	}
                	else 
                	{
                		//数据拉取失败显示
                		Util.ShowTips(TalkAboutDetail.this, resp.errInfo_ != null && !resp.errInfo_.equals("") ? resp.errInfo_ : "数据拉取失败");        		
                	}
				}
				else if(bundle!=null && bundle.getString("apache.httputil.async.task.id")!=null && bundle.getString("apache.httputil.async.task.id").equals(mtaskID_SendFlower))
				{
					HttpResponseCommon resp = bundle.getParcelable("apache.httputil.async.result");
					if(resp.errNo_ == 0) {
						Util.ShowTips(TalkAboutDetail.this, "送花成功"); 
						
						// The displayed count is love_times plus one, while baseinfo.love_times is
						// unchanged.
						flower_self.setText(String.valueOf(baseinfo.love_times + 1)); 
						
						iHasSendFlower = 1;   				
						setFlowerRed();
					}
					else if(resp.errNo_ == 4002) {
						Util.ShowTips(TalkAboutDetail.this, "已经送过小红花了");
						setFlowerRed();
					}
					else {
						Util.ShowTips(TalkAboutDetail.this, "送花失败，请重试");
					}
				}
				else if(bundle!=null && bundle.getString("apache.httputil.async.task.id")!=null && bundle.getString("apache.httputil.async.task.id").equals(mtaskID_DelBlog))
				{
					HttpResponseCommon resp = bundle.getParcelable("apache.httputil.async.result");
					if(resp.errNo_ == 0) {
						Toast.makeText(TalkAboutDetail.this, "删除成功！", Toast.LENGTH_SHORT).show();	
						// After a successful delete, the caller is told at once and the page
						// closes, without waiting for back.
						bDelete = true;
						Intent intent = new Intent();
						intent.putExtra("deleteBlogId", baseinfo.id); 
						setResult(1, intent); 
						finish();
					}
					else {
						 Toast.makeText(TalkAboutDetail.this, "删除失败！", Toast.LENGTH_SHORT).show();	
					}
				}
				else if(bundle!=null && bundle.getString("apache.httputil.async.task.id")!=null && bundle.getString("apache.httputil.async.task.id").equals(mtaskID_GetBlog))
				{
					HttpResponseCommon resp = bundle.getParcelable("apache.httputil.async.result");
					if(resp.errNo_==0){
						// A successful fetch by id replaces the post, refills the header, and
						// finishes setup only on the by-id path. A null post closes the page with
						// "this post may have been deleted or hidden".
						baseinfo = (BlogBaseInfo) resp.additionPart_;
						if(baseinfo != null){
							fillHeaderInfo();
							//这边获取说说返回后，再去执行下边获取评论等动作。
							if(bContentFindById && !bContentFindByInfoId)
							{
								loadIsSendFlower();
								// Same title rules as onCreate, except that a group name is not
								// checked here.
								if(Integer.parseInt(baseinfo.uin) == DataCenter.GetInstance().getCurLoginedUser().iUin_)
									setTitle("我的说说");
								else if(baseinfo.screen_name != null && !baseinfo.screen_name.equals("")) {
									if(baseinfo.screen_name.length() > 8) {
										setTitle(baseinfo.screen_name.subSequence(0, 5) + "...的说说");  
									}
									else setTitle(baseinfo.screen_name + "的说说");
								} 
								else {
									if(baseinfo.domain.length() > 8) {
										setTitle(baseinfo.domain.subSequence(0, 5) + "...的说说");  
									}
									else {
										setTitle(baseinfo.domain + "的说说"); 
									}
								}
								((AQuery) aq.id(R.id.nodata_loading)).gone();
								// The same list setup as onCreate, run here because the by-id path
								// skipped it.
								if(baseinfo.say_comments_set == 0 && !(baseinfo.uin.equals(String.valueOf(DataCenter.GetInstance().getCurLoginedUser().iUin_))))
				        		{
				        			View layout = mFooterView.findViewById(R.id.loading);
				        			TextView tView = (TextView)mFooterView.findViewById(R.id.nodata);
				        			layout.setVisibility(View.GONE);
				        			tView.setVisibility(View.VISIBLE);
				        			tView.setText("用户设置禁止查看评论");
				        			mCommentList.addHeaderView(mHeadView);
				        			mCommentList.addFooterView(mFooterView);
				        			mListAdapter = new MySimpleAdapter(TalkAboutDetail.this);
				        			
				        			mCommentList.setAdapter(mListAdapter);
				        		} else 
								{
									mCommentList.addHeaderView(mHeadView);
						    		mCommentList.addFooterView(mFooterView);   
									mListAdapter = new MySimpleAdapter(TalkAboutDetail.this);
									
									mCommentList.setAdapter(mListAdapter);
									loadBlogComments();
								}
								
							}
						}
						else {
							// Non-zero error codes on this reply are not handled, so the loading
							// view stays.
							TalkAboutDetail.this.finish(); 
							Util.ShowTips(TalkAboutDetail.this, "该说说可能已被删除或者被隐藏");
						}
					}
				}
				else if(bundle!=null && bundle.getString("apache.httputil.async.task.id")!=null && bundle.getString("apache.httputil.async.task.id").equals(mtaskID_IsSendFlower))
				{
					HttpResponseCommon resp = bundle.getParcelable("apache.httputil.async.result");
					if(resp.errNo_ == 0) {
						String isSender = ""; 
						// The flag is read from dataPart_ under "isSendWbLove". Only "1" counts,
						// and a missing key is treated as not sent.
						if(resp.dataPart_.get("isSendWbLove") != null) {
							isSender = resp.dataPart_.get("isSendWbLove"); 
						}
						if(isSender.equals("1")) {
							setFlowerRed();
							// 2 blocks the send button without being reported back to the caller.
							iHasSendFlower = 2; 
						}
					}
				}
			}
		};
		return handler;
	}
	
	//判断是否送过小红花
	private void loadIsSendFlower() {
		// A diary is checked by its diaryblog_id on the "diary" channel, any other post by id on
		// the "say" channel. The same split is used for sending flowers and for fetching comments.
		if(baseinfo.type == 8) {  // 8代表日记 
			DiaryBlogInfo diaryInfo = (DiaryBlogInfo)baseinfo; 
			mtaskID_IsSendFlower = lightBloggingServices.getInstance().fetchIsSendFlower(mhandler, baseinfo.uin, diaryInfo.diaryblog_id, "diary");
		}
	    else {
			mtaskID_IsSendFlower = lightBloggingServices.getInstance().fetchIsSendFlower(mhandler, baseinfo.uin, baseinfo.id, "say");
	    }
	}
	
	private void loadBlogInfoByBlogID(String blogID){
		// Both startup paths and the long-text refetch come through here. The reply is told apart
		// only by mtaskID_GetBlog.
		mtaskID_GetBlog = lightBloggingServices.getInstance().fetchBlog(mhandler,blogID);
	}
	
	private void setFlowerRed() {
		// Marks the flower as given in two places: the bottom button's image and the header's
		// flower icon.
		CustomBottomMenuBtn flowerBtn = (CustomBottomMenuBtn) findViewById(R.id.blog_detail_bottom_sendflower);
		Drawable d = getResources().getDrawable(R.drawable.bottom_flower_red); 
		flowerBtn.setDefaultImage(d);
		((ImageView)findViewById(R.id.flower_image)).setBackgroundResource(R.drawable.blogdetail_love_red); 
	}
	
	
	 //<<<<<<<<<<<<<<<<<<<<数据拉取
	public void loadBlogComments()
	{
		// Asks for the page at mListAdapter.iCursor, so the adapter must exist. The cursor starts
		// at 1, is reset to 1 on refresh, and is advanced by each reply.
		if(baseinfo.type == 8) {
			DiaryBlogInfo diaryInfo = (DiaryBlogInfo)baseinfo; 
			mtaskID_BlogComments = lightBloggingServices.getInstance().fetchBlogComments(mhandler, diaryInfo.diaryblog_id, mListAdapter.iCursor, baseinfo.uin, "diary");
		}
	    else {
	    	mtaskID_BlogComments = lightBloggingServices.getInstance().fetchBlogComments(mhandler, baseinfo.id, mListAdapter.iCursor, baseinfo.uin, "say");
	    }
	}
	
	private void contentWithType(RelativeLayout vedioContent,int type){
		// Types 3, 4 and 5 get photo, music and video blocks. The flag field is passed on so each
		// setter knows whose media to read.
		switch (type) {
		case IMAGE_BLOG:
			setImageContent(vedioContent,flag);
			break;
		case MUSIC_BLOG:
			setMusicContent(vedioContent,flag);
			break;
		case VIDEO_BLOG:
			setVedioContent(vedioContent,flag);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载图片内容
	 * @param layout
	 */
	public void setImageContent(RelativeLayout layout, boolean flag) { 
		// Stacks one 120dp-high image per photo down the layout, with cached bitmaps used directly
		// and others loaded from the URL. Each image is tagged with its index for
		// FinalPhotoShower. The cast to PhotoBlogInfo throws if the object is not one.
		int newTag = 0;
		ArrayList<ImageView> img = new ArrayList<ImageView>(); 
		// Cleared so that indexes stay aligned with tags; each photo's URL and id are added at its
		// own index.
		mUrls.clear();  // 清空原来的数组 
		mPids.clear();
		//如果是转发说说
		if(flag) {
			for(int i=0;i<((PhotoBlogInfo)baseinfo.retweeted).photo_extra_info.size();i++){
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int)(120 * density));
				// The top margin is (i*120 + (i+1)*5) dp, leaving a 5dp gap above each image. For
				// example, the tops are at 5dp, 130dp and 255dp for i = 0, 1 and 2.
				params.topMargin = (int)((i*120+(i+1)*5) * density);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				ImageView img1 = new ImageView(this);
	            mUrls.add(((PhotoBlogInfo)baseinfo.retweeted).photo_extra_info.get(i).photo_big_url); 
	            mPids.add(((PhotoBlogInfo)baseinfo.retweeted).photo_extra_info.get(i).photo_id);
	            
	            Bitmap bitmap = aq.getCachedImage(((PhotoBlogInfo)baseinfo.retweeted).photo_extra_info.get(i).photo_big_url);
	            if (bitmap != null){
	            	((AQuery) aq.id(img1)).image(bitmap);
				}
	            else{
	            	int smallPicImgResId = R.drawable.photo_loading;
			        Bitmap defaultBitmap = aq.getCachedImage(R.drawable.photo_loading);
	            	((AQuery) aq.id(img1)).image(((PhotoBlogInfo)baseinfo.retweeted).photo_extra_info.get(i).photo_big_url, true, true, 0, smallPicImgResId, defaultBitmap, -2);
				}
				layout.addView(img1, params);
				newTag = i;
				// newTag is set to i and then post-incremented, so the tag is i, as in the other
				// branch.
				img1.setTag(newTag++);
				
				//设置可点击
				img1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The tag is the photo's index into mUrls and mPids. It is sent as a
						// String under "index", and uin is the reposted author's.
						int tag = (Integer) v.getTag();
						Intent photoIntent = new Intent(TalkAboutDetail.this, FinalPhotoShower.class);
						photoIntent.putStringArrayListExtra("urls", mUrls);
						photoIntent.putStringArrayListExtra("pids", mPids);
						photoIntent.putExtra("index", String.valueOf(tag));
						photoIntent.putExtra("uin", String.valueOf(baseinfo.retweeted.uin));
						photoIntent.putExtra("phototype", "photo");
						startActivity(photoIntent);
					}
				});  
			}
		} 
		else {
			for (int i = 0; i < ((PhotoBlogInfo)baseinfo).photo_extra_info.size(); i++) {
				img.add(i, new ImageView(this)); 
				mUrls.add(((PhotoBlogInfo)baseinfo).photo_extra_info.get(i).photo_big_url);
				mPids.add(((PhotoBlogInfo)baseinfo).photo_extra_info.get(i).photo_id);
				LayoutParams pam1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, (int)(120 * density));
				pam1.topMargin = (int)((i*120+(i+1)*5) * density);
				pam1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
				Bitmap bitmap = aq.getCachedImage(((PhotoBlogInfo)baseinfo).photo_extra_info.get(i).photo_big_url);
				
				if (bitmap != null){   
	            	((AQuery) aq.id(img.get(i))).image(bitmap);
				}
	            else{
	            	int smallPicImgResId = R.drawable.photo_loading;
			        Bitmap defaultBitmap = aq.getCachedImage(R.drawable.photo_loading);
	            	((AQuery) aq.id(img.get(i))).image(((PhotoBlogInfo)baseinfo).photo_extra_info.get(i).photo_big_url, true, true, 0, smallPicImgResId, defaultBitmap, -2);
				}
					
				layout.addView(img.get(i), pam1);
				img.get(i).setTag(newTag++);
				
				//设置可点击
				img.get(i).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int tag = (Integer) v.getTag();
						Intent photoIntent = new Intent(TalkAboutDetail.this, FinalPhotoShower.class);
						photoIntent.putStringArrayListExtra("urls", mUrls);
						photoIntent.putStringArrayListExtra("pids", mPids); 
						photoIntent.putExtra("index", String.valueOf(tag));  
						photoIntent.putExtra("uin", String.valueOf(baseinfo.uin));   
						photoIntent.putExtra("phototype", "photo"); 
						startActivity(photoIntent);
					}
				});          
			}   
		}
	} 
	/**
     * 加载音乐内容
     * @param layout
     */
	public void setMusicContent(RelativeLayout layout,boolean flag){
		// A repost's cover falls back to the default image when it is not cached. The post's own
		// cover is loaded from song_img with that default as placeholder.
		View view = (RelativeLayout)inflater.inflate(R.layout.include_talk_about_music, null);
		ImageView imgMusic = (ImageView)view.findViewById(R.id.music_pic);
		Bitmap bitmap;
		if(flag){
			bitmap = aq.getCachedImage(((MusicBlogInfo)baseinfo.retweeted).song_img);
		}
		else{
			bitmap = aq.getCachedImage(((MusicBlogInfo)baseinfo).song_img);
		}
        int defaultImgResId = R.drawable.talk_about_music_default_img;
        Bitmap defaultBitmap = aq.getCachedImage(R.drawable.talk_about_music_default_img);
        
        if (bitmap != null){
        	((AQuery) aq.id(imgMusic)).image(bitmap);
		}
        else{
        	if(flag){
        		imgMusic.setBackgroundResource(defaultImgResId);
        	}
        	else{
        		((AQuery) aq.id(imgMusic)).image(((MusicBlogInfo)baseinfo).song_img, true, true, 0, defaultImgResId, defaultBitmap, -2);
        	}
		}
				
		TextView musicName = (TextView)view.findViewById(R.id.music_name);
		TextView musicAuthor = (TextView)view.findViewById(R.id.music_singer);
		if(flag){
			musicName.setText("歌名："+ ((MusicBlogInfo)baseinfo.retweeted).song_title);
			musicAuthor.setText("歌手："+ ((MusicBlogInfo)baseinfo.retweeted).song_artist);
		}
		else{
			musicName.setText("歌名："+ ((MusicBlogInfo)baseinfo).song_title);
			musicAuthor.setText("歌手："+ ((MusicBlogInfo)baseinfo).song_artist);
		}
        layout.addView(view);
        // The click goes to onClick under the layout's id: detail_content for the post's own
        // music, vedio_content_origin for a repost's.
        layout.setOnClickListener(this);
	}
	
	
	/**
     * 加载视频内容
     * @param layout
     */
	public void setVedioContent(RelativeLayout layout,boolean flag) {
		// The thumbnail is 95x75dp. The bottom margin is 5 raw pixels, not dp.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(95*density), (int)(75*density));
		params.bottomMargin = 5;
		ImageView imgVedio = new ImageView(this);
		Bitmap bitmap=null;
		if(flag){
			bitmap = aq.getCachedImage(((VideoBlogInfo)baseinfo.retweeted).video_thumb);
		}
		else{
			bitmap = aq.getCachedImage(((VideoBlogInfo)baseinfo).video_thumb);
		}
		if (bitmap != null){
			((AQuery) aq.id(imgVedio)).image(bitmap);
		}
        else{
        	int defaultImgResId = R.drawable.photo_loading;
			Bitmap defaultBitmap = aq.getCachedImage(R.drawable.talk_about_video_bg);
			if(flag){
				((AQuery) aq.id(imgVedio)).image(((VideoBlogInfo)baseinfo.retweeted).video_thumb, true, true, 0, defaultImgResId, defaultBitmap, -2);
			}
			else{
				((AQuery) aq.id(imgVedio)).image(((VideoBlogInfo)baseinfo).video_thumb, true, true, 0, defaultImgResId, defaultBitmap, -2);
			}
		}
		layout.addView(imgVedio, params);
		
		RelativeLayout.LayoutParams paramsPlay = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsPlay.addRule(RelativeLayout.CENTER_VERTICAL);
		// A 33dp left margin puts the play icon roughly over the middle of the 95dp thumbnail.
		paramsPlay.leftMargin = (int)(33*density);
		ImageView play = new ImageView(this);
		play.setImageResource(R.drawable.talk_about_music_btn);
		layout.addView(play, paramsPlay); 
		String url = "";
		if(flag){
			url = ((VideoBlogInfo)baseinfo.retweeted).video_source.toString();
		}
		else{
			url = ((VideoBlogInfo)baseinfo).video_source.toString();
		}
		// The video_source URL travels in the tag, so the click opens CustomWebView with the URL
		// of the media this block was built for.
		play.setTag(url);
		play.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) { 
				
				String transurl = (String) v.getTag();
				Intent intent = new Intent(TalkAboutDetail.this,CustomWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("webLink", transurl);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent.putExtras(bundle));
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Login is checked once up front, but only the comment and repost buttons need it.
		boolean ret = isLoginOK();
		int vid = view.getId();
		// Buttons that act on the post are ignored until baseinfo arrives. The title bar, back
		// button and media views are not guarded here.
		if(baseinfo == null && (vid == R.id.blog_detail_bottom_comment || vid == R.id.blog_detail_bottom_trans || vid == R.id.blog_detail_bottom_sendflower || vid == R.id.blog_detail_bottom_more || vid == R.id.public_titlebar_rightbtn))
			return;
		switch(view.getId()) {
		case R.id.titleView:  // scrollView to top
			if(mCommentList!=null) {
				mCommentList.smoothScrollToPosition(0);
			}
		break;
		
		case R.id.blog_detail_bottom_comment: {
			// Without login, a login dialog opens instead of the editor.
			if(!ret) {
				popupLoginDialog("示例社区","请登录后继续操作");
			}
			else {
				Intent intent1 = new Intent(this,TextBlog.class);
				intent1.putExtra("type", 1);                   // 1 代表评论
				// The id (a diary's diaryblog_id) must be a numeric string, or parsing throws.
				if(baseinfo.type == 8) {
					DiaryBlogInfo diaryInfo = (DiaryBlogInfo)baseinfo;
					// For a diary, blogid is its diaryblog_id on the "diary" channel. Request code
					// 1 does not decide the outcome: onActivityResult looks only at the result
					// code.
					intent1.putExtra("blogid", Integer.valueOf(diaryInfo.diaryblog_id).intValue());
					intent1.putExtra("channel","diary");
				}
				else {
					intent1.putExtra("blogid", Integer.valueOf(baseinfo.id).intValue());
					intent1.putExtra("channel","say");
				}
				startActivityForResult(intent1,1); 
			}
		}
		break;
		
		case R.id.blog_detail_bottom_trans: {
			if(!ret) {
				popupLoginDialog("示例社区","请登录后继续操作");
			}
			else {
				Intent intent1 = new Intent(this,TextBlog.class);
				intent1.putExtra("type", 4);                   // 4 代表转发
				intent1.putExtra("blogid", Integer.valueOf(baseinfo.id).intValue());
				// TextBlog answers a repost with result code 2, counted in onActivityResult
				startActivityForResult(intent1, 2);
			}
		}
			
		break;
		
		case R.id.blog_detail_bottom_sendflower:
		   // Any non-zero state (sent here, or reported sent earlier) blocks a second send.
		   if(iHasSendFlower != 0){
		       Util.ShowTips(this, "已经送过小红花了"); 
		   }
		   else {
			   if(baseinfo.type == 8) {  // 8代表日记 
				   DiaryBlogInfo diaryInfo = (DiaryBlogInfo)baseinfo; 
				   mtaskID_SendFlower = lightBloggingServices.getInstance().sendFlower(mhandler, baseinfo.uin, diaryInfo.diaryblog_id, "diary");				
			   }
			   else {
			       mtaskID_SendFlower = lightBloggingServices.getInstance().sendFlower(mhandler, baseinfo.uin, baseinfo.id, "say");   
			   }
		   }
			
		    break;
		case R.id.blog_detail_bottom_more:
		
			AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		
    		builder.setTitle("示例社区");  
    		
    		// 判断该说说跳转到自己说说 还是别人说说 还是群说说 
    		isSelf = 0;
    		// Ownership is checked against GetCurrentUserAllInfo().ubi.uin_ here, while other
    		// checks use getCurLoginedUser().iUin_.
    		if(!baseinfo.uin.equals(String.valueOf(DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.uin_)))    
    			isSelf = 1; 
    		
    		if(baseinfo.weibo_gid != null)    
    			isSelf = 2;
    		
    		// The row is chosen by isSelf. The listener's item index means copy for 0, and delete
    		// or chat for 1 depending on isSelf.
    		builder.setSingleChoiceItems(mItems[isSelf], mSelectNumber, new DialogInterface.OnClickListener(){
    			@SuppressWarnings("deprecation") 
				@Override
    			public void onClick(DialogInterface dialog, int which) {
    				mSelectNumber = which;
    				switch(which){       
    				case 0 :
    					ClipboardManager clipBoard = 
    					(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    					// Copies the header text as displayed, after markup conversion.
    					clipBoard.setText(content.getText());
    					Toast.makeText(TalkAboutDetail.this, "已完成复制！", Toast.LENGTH_SHORT).show();
    					break;
    				case 1 :
    					// Deleting asks for confirmation first. The reply is handled in
    					// handleHttp's DelBlog branch.
    					if(isSelf == 0) {
    						AlertDialog.Builder builder = new AlertDialog.Builder(TalkAboutDetail.this);
    			    		builder.setTitle("示例社区");  
    			    			
    			    		builder.setMessage("您确定删除此记录？");  
    			    		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    									public void onClick(DialogInterface dialog, int which) {
    										mtaskID_DelBlog = lightBloggingServices.getInstance().deleteBlog(mhandler, baseinfo.id);  
    									}});
    			    		builder.setNegativeButton("取消", null);
    			    		
    						AlertDialog alert = builder.create(); 
    			    		alert.show();
    					}
    					else if(isSelf == 1) {
    						Intent intent = new Intent(TalkAboutDetail.this,PrivateMessage.class);
    						intent.putExtra("m_name", baseinfo.screen_name); 
    						intent.putExtra("uin", baseinfo.uin);
    						intent.putExtra("login_uin", String.valueOf(DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.uin_));
    						intent.putExtra("m_myheadURL", DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.strPicURL_);
    						intent.putExtra("m_headURL", baseinfo.profile_image_url);
    						startActivity(intent);
    					}
    					break;
    					
    				}
    				dialog.dismiss();
    			}   
    		});
    		builder.setNeutralButton("取消", null);
    		

			AlertDialog alert = builder.create();
    		
    		alert.show();			
		break;
		
		case R.id.user_head_photo:
		{ 
			// The tag is the comment's position, set by getView on each bind, and opens HomePage
			// for that comment's author.
			int position = (Integer)view.getTag();
			BlogCommentsInfo info = mListAdapter.m_arrInfo.get(position);
			Intent intent = new Intent(this,HomePage.class);
			intent.putExtra("uin", Integer.valueOf(info.user_id));
			startActivity(intent);
		}
		break;
		
        case R.id.detail_content:
        	// 说说大图区域
    		switch (baseinfo.type) {
    		// The post's own music opens a web player in CustomWebView. If song_url is set, the
    		// player URL carries the encoded URL, artist and title; otherwise a song page is
    		// addressed by song_id.
    		case MUSIC_BLOG: 
    		{
    			MusicBlogInfo musicInfo; 
    			if(flag)
    				musicInfo = (MusicBlogInfo)baseinfo.retweeted;
    			else 
    				musicInfo = (MusicBlogInfo)baseinfo;
    			String url = "";
    			if(!TextUtil.isEmpty(musicInfo.song_url))
    			{
    				url = "http://media-player.example/mblog/jplayer.php?url="+FriendTrendsAdapter.encodeParam(musicInfo.song_url);
	    			if(!TextUtil.isEmpty(musicInfo.song_artist))
	    				url+="&artist="+FriendTrendsAdapter.encodeParam(musicInfo.song_artist);
	    			if(!TextUtil.isEmpty(musicInfo.song_title))
	    				url+="&title="+FriendTrendsAdapter.encodeParam(musicInfo.song_title);
    			}
    			else 
    			{
    				url = "http://www.xiami.com/song/"+ musicInfo.song_id+"?agent=android&openmobile";
    			}
    			Intent intent = new Intent(this,CustomWebView.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("webLink", url);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent.putExtras(bundle));
    		}
    			break;

    		default:
    			break;
    		}
    		break;  
    		
    		case R.id.transmit_content: 
    			
    		// Opens a new page by "blog_id" only, so the repost goes through the fetch-by-id path
    		// in onCreate.
    		Intent intentself = new Intent(this,TalkAboutDetail.class); 
    		intentself.putExtra("blog_id", String.valueOf(baseinfo.retweeted.id));
    		startActivity(intentself);
    		break;
    		
    		case R.id.public_titlebar_leftbtn:
    		{
    			// Same result as the back key.
    			Intent result = new Intent();  
    			
    			if(iHasSendFlower == 1) {
    				result.putExtra("addFlowerId", baseinfo.id);
    			}
    			if(commentCount > 0) {
    				result.putExtra("commentId", baseinfo.id);
    				result.putExtra("commentCount", commentCount); 
    			}
    			if(repostCount > 0) {
    				result.putExtra("repostId", baseinfo.id);
    				result.putExtra("repostCount", repostCount); 
    			}
    			if(bDelete) {
    				result.putExtra("deleteBlogId", baseinfo.id);
    			}
		    	
		    	setResult(1, result);  
		    	finish();
    		}
    		break;

    		case R.id.public_titlebar_rightbtn:
    			// Refresh: if comments are closed to this viewer, shows the message again.
    			// Otherwise it empties the list and reloads from cursor 1.
    			if(baseinfo.say_comments_set == 0 && !(baseinfo.uin.equals(String.valueOf(DataCenter.GetInstance().getCurLoginedUser().iUin_))))
	    		{
	    			View layout = mFooterView.findViewById(R.id.loading);
	    			TextView tView = (TextView)mFooterView.findViewById(R.id.nodata);
	    			layout.setVisibility(View.GONE);
	    			tView.setVisibility(View.VISIBLE);
	    			tView.setText("用户设置禁止查看评论");
	    		}
	    		else 
    			{
    				mListAdapter.m_arrInfo.clear();
    				mFooterView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    				mFooterView.findViewById(R.id.nodata).setVisibility(View.GONE);	
    				// Reset before loadBlogComments, which reads the cursor, so the first page is
    				// fetched again.
    				mListAdapter.iCursor = 1; 
    				loadBlogComments();
    				mListAdapter.notifyDataSetChanged();
    			}
    			
    			
    		break;
    		// Only reached through setMusicContent's listener on a repost's music. flag is then
    		// true, so the reposted post's music is used.
    		case R.id.vedio_content_origin:
    	    	// 转发说说的音乐区域
        		MusicBlogInfo musicInfo; 
    			if(flag)
    				musicInfo = (MusicBlogInfo)baseinfo.retweeted;
    			else 
    				musicInfo = (MusicBlogInfo)baseinfo;
    			String url = "";
    			if(!TextUtil.isEmpty(musicInfo.song_url))
    			{
    				url = "http://media-player.example/mblog/jplayer.php?url="+FriendTrendsAdapter.encodeParam(musicInfo.song_url);
	    			if(!TextUtil.isEmpty(musicInfo.song_artist))
	    				url+="&artist="+FriendTrendsAdapter.encodeParam(musicInfo.song_artist);
	    			if(!TextUtil.isEmpty(musicInfo.song_title))
	    				url+="&title="+FriendTrendsAdapter.encodeParam(musicInfo.song_title);
    			}
    			else 
    			{
    				url = "http://www.xiami.com/song/"+ musicInfo.song_id+"?agent=android&openmobile";
    			}
    			Intent intent = new Intent(this,CustomWebView.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("webLink", url);
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent.putExtras(bundle));
    		break;
    		default:
    		break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);  
		// Looks at the result code only, not the request code.
		switch(resultCode){
		// 收到回应 
		case Activity.RESULT_OK:  
			// A successful comment bumps the count and reloads the comments from the first page so
			// the new one shows.
			commentCount++;  
			mListAdapter.m_arrInfo.clear();
			mFooterView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
			mFooterView.findViewById(R.id.nodata).setVisibility(View.GONE);	
			mListAdapter.iCursor = 1; 
			loadBlogComments();
			mListAdapter.notifyDataSetChanged();
			break;
		// 转发成功
		case 2:
			// Code 2 is the repost reply from TextBlog. The comment list is left unchanged.
			repostCount++; 
			break;
		}
	} 
	
	/**
	 * SimpleAdapter used only for its base: getCount and getView read m_arrInfo directly, and the
	 * null data, layout and keys given to super are never used.
	 */
	class MySimpleAdapter extends SimpleAdapter
	{
		TalkAboutDetail context = null;
		CacheViewHelper					helper = new CacheViewHelper();
		/**
		 * Set to false by each comment reply and to true before a paging request. getView does not
		 * read it.
		 */
		boolean							bLoading = false;
		/**
		 * Paging cursor sent with each comment request. 1 is the first page, and 0, as returned by
		 * the server, means no more pages.
		 */
		int 							iCursor = 1;
		ArrayList<BlogCommentsInfo> m_arrInfo = new ArrayList<BlogCommentsInfo>();
		
		public MySimpleAdapter(TalkAboutDetail context) 
		{
			super(context, null, 0, null, null);
			this.context = context;
		}
		
		/**
		 * Only clears the view helper; m_arrInfo is left as is.
		 */
		public void Clear()
		{
			helper.Clear();
		}
		
		@Override
		public int getCount() 
		{
			return m_arrInfo.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
        	{
				convertView = LayoutInflater.from(context).inflate(R.layout.blog_comment_item_list, null);
		       
				RoundCornerImageView headImage= (RoundCornerImageView) convertView.findViewById(R.id.user_head_photo);
		        TextView name = (TextView) convertView.findViewById(R.id.user_name_tv);
		        TextView date = (TextView) convertView.findViewById(R.id.user_time_tv);
		        TextView contentText = (TextView) convertView.findViewById(R.id.user_content_tv);
		        
		        // The four child views are registered with helper under their ids when the row is
		        // inflated; binding reads them back with helper.getTag.
		        helper.setTag(convertView, R.id.user_head_photo, headImage);
		        helper.setTag(convertView, R.id.user_name_tv, name);
		        helper.setTag(convertView, R.id.user_time_tv, date);
		        helper.setTag(convertView, R.id.user_content_tv, contentText);
        	}
			
			// Guards against a position past the data.
			if(position < m_arrInfo.size()) 
			{
				BlogCommentsInfo info = m_arrInfo.get(position);
				
				//将图片放入头部区域
				Bitmap bitmap = aq.getCachedImage(info.user_profile_image_url);
		        int defaultImgResId = R.drawable.head_default;
		        Bitmap defaultBitmap = aq.getCachedImage(R.drawable.head_default);
		        RoundCornerImageView iv = ((RoundCornerImageView)helper.getTag(convertView, R.id.user_head_photo)); 
		        if (bitmap != null){
		        	((AQuery) aq.id(iv)).image(bitmap);
				}
		        else{
		        	((AQuery) aq.id(iv)).image(info.user_profile_image_url, true, true, 0, defaultImgResId, defaultBitmap, -2);
				}
		        // The avatar's tag is the row position and its listener is the activity, so
		        // onClick's user_head_photo case finds the comment.
		        iv.setTag(position);
		        iv.setOnClickListener(context);
		        
		        if(info.user_name != null && !info.user_name.equals(""))
		        	((TextView)helper.getTag(convertView, R.id.user_name_tv)).setText(info.user_name);
		        else	
		        	((TextView)helper.getTag(convertView, R.id.user_name_tv)).setText(info.user_domain);
		        
		        ((TextView)helper.getTag(convertView, R.id.user_content_tv)).setText(GetSpannableString(Util.replaceFaceStr(info.text)));
		        ((TextView)helper.getTag(convertView, R.id.user_time_tv)).setText(Util.formatedTime(String.valueOf(info.created),1));
		        
		       	// Drawing the last row asks for the next page whenever iCursor is positive. A
		       	// server offset of 0 ends paging.
		       	if(iCursor>0 && position  == m_arrInfo.size()-1)
		    	{
		       		bLoading = true;
		       		loadBlogComments();
		    	}   
			}		
			return convertView;
		}
	}
	
	/**
	 * Draws the author-row backdrop: a grey rectangle with a lighter small triangle on its bottom
	 * edge at one third of the width.
	 */
	public class TalkAboutDetailView extends View {
		private Paint paint = new Paint(); 
		private Rect mRect;
		
		TalkAboutDetailView(Context context) {   
			super(context);

		}
		
		TalkAboutDetailView(Context context, Rect rect) {   
			super(context);
			mRect = rect;
		
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// 自定义画布
			paint.setColor(0xFFE4E4E4);
			// mRect must be set, so only the two-argument constructor gives a view that can draw.
			canvas.drawRect(mRect, paint);   
			
			int width = mRect.width(); 
			int height = mRect.height();
			
			paint.setColor(0xFFF5F5F5);
			// 绘制三角形
		    Path path = new Path();
		    
		    // Pixel units, not dp. For example, at width 720 and height 160 the triangle's base
		    // runs from x 230 to 250 at y 160, with its apex at (240, 145).
		    path.moveTo(width / 3 -10, height);   
		    path.lineTo(width / 3, height -15);  
		    path.lineTo(width / 3 +10, height); 
		    path.lineTo(width / 3 -10 ,height);  
		    path.close(); 
		    
		    canvas.drawPath(path, paint);
		}
	}
	//处理字符串中的图片字符串
	public SpannableString GetSpannableString(String string)
	{
		SpannableString spannable=new SpannableString(string);
		int nStart=0;
		
		String tagBegin = "[img]face8/"; 
		String tagEnd = ".gif[/img]"; 
		while(true)
		{
			int pos = string.indexOf(tagBegin, nStart);
			if(pos < 0)
				break;
			// The end marker is searched from just after the start. A start without an end stops
			// the scan.
			int posEnd = string.indexOf(tagEnd, pos+1);
			if(posEnd < 0)
				break;
			String sequence = string.substring(pos, posEnd+tagEnd.length());		
			Drawable d = GetEmotion(sequence);
			if(d != null)
			{
				// The emoticon is drawn 5 pixels smaller than its intrinsic size in each
				// direction.
				d.setBounds(0, 0, d.getIntrinsicWidth()-5,d.getIntrinsicHeight()-5);  
				ImageSpan span=new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
				spannable.setSpan(span,pos,posEnd+tagEnd.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// The next search starts at the end marker. That marker cannot begin a new start tag,
			// so each marker is used once.
			nStart = posEnd;
		}
		return spannable;
	}
	
	// 根据文字id获取对应的表情 
	private Drawable GetEmotion(String face)
	{
		// The index array is reloaded on every call and scanned in order, so lookup cost grows
		// with the array length.
		ArrayAdapter<CharSequence> adapterLevel = ArrayAdapter.createFromResource(this, R.array.chat_face_index,
				android.R.layout.simple_spinner_item);
		Drawable d = null;
		for(int i=0;i<adapterLevel.getCount();i++)
		{
			CharSequence strIndex = adapterLevel.getItem(i);
			String str = strIndex.toString();
			if(face.equals(str))
			{				
				// Array index i maps to the drawable named "face" plus (i+1). For example, a match
				// at index 0 gives face1. If there is no match, null is returned and the text is
				// left as is.
				d = getResources().getDrawable(getResources().getIdentifier("face" + String.valueOf(i+1), "drawable", "com.mirevo.lightBlogging"));
				break;
			}
		}
		return d;
	}
	
	//设置弹出菜单
	private void popupDialog(int uin)
	{
		AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		
		builder.setTitle("示例社区");
		
		// On your own comment the popup offers only copy; on others' comments it offers reply,
		// then copy. curPopupStr keeps the order shown.
		if(DataCenter.GetInstance().getCurLoginedUser().iUin_ == uin) {
			String[] item = { POPUP_COPY_STR};
			curPopupStr = item;
		}
		else {
			String[] item = { POPUP_REPLY_STR, POPUP_COPY_STR};
			curPopupStr = item;
		}
		
		// No item is pre-selected (-1). The activity itself is the item listener, handled in
		// onClick(DialogInterface, int).
		builder.setSingleChoiceItems(curPopupStr, -1, this);  // 给单选的菜单项设置监听器,一个弹出框上只能有一个菜单最下边是取消
		
		builder.setNegativeButton("取消", null); 	
		
		AlertDialog alert = builder.create();
		
		alert.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		// Position 0 is the header view.
		if(position == 0) 
			return;
		
		// Positions past the comments, i.e. the footer, are ignored. The list index is position
		// minus 1 for the header.
		if(position-1 >= mListAdapter.m_arrInfo.size()) 
			return;
		
		//获取当前评论的所有者UIN
		int curFeedUin = Integer.valueOf(mListAdapter.m_arrInfo.get(position-1).user_id); 
		// user_id must parse as an int for the popup's own-comment check.
		clickInfo = mListAdapter.m_arrInfo.get(position-1);
		//显示泡泡窗口  
		popupDialog(curFeedUin);  
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes before the action runs.
		dialog.dismiss(); 
		// The action is chosen by label, not index, because the item order depends on whose
		// comment it is.
		String id = curPopupStr[which];
		if(id.equals(POPUP_REPLY_STR))  // 和TA对话 
		{
			Intent intent = new Intent(this,PrivateMessage.class);
			intent.putExtra("m_name", clickInfo.user_name);
			intent.putExtra("uin", clickInfo.user_id);
			intent.putExtra("login_uin",String.valueOf(DataCenter.GetInstance().getCurLoginedUser().iUin_));
			intent.putExtra("m_myheadURL", DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.strPicURL_);
			intent.putExtra("m_headURL", clickInfo.user_profile_image_url);
			startActivity(intent);
		}
		else if(id.equals(POPUP_COPY_STR)) 
		{
			@SuppressWarnings("deprecation")  
			ClipboardManager clipBoard = 
			(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
			clipBoard.setText(clickInfo.text);
			Util.ShowTips(TalkAboutDetail.this, "已完成复制！");
		}	
	}
}
