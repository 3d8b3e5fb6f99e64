/*
 * One album cover in an album list, inflated from R.layout.photolist_item. The constructor
 * compares the album owner's uin with the logged-in user's uin. It then picks the cover, status
 * icon and photo-count label from hidden_, md5Pwd_ and count_. A tap on the body opens PhotoList
 * with the album's name, owner and id. For another user's protected album, it first asks for a
 * password and compares its MD5 with md5Pwd_.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.AlbumInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.ui.publicactivity.PhotoList;
import com.mirevo.lightBlogging.utils.MD5;
import com.mirevo.lightBlogging.utils.Util;

/**
 * 相册列表视图--相册item显示列表
 *
 */
public class PhotoTextView extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	/**
	 * Owner number parsed from the uin string; a non-numeric string makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private int mUin;
	/**
	 * Stays 0 when nobody is logged in, so only an owner uin of 0 would then count as the current
	 * user.
	 */
	private int curUin;
	/**
	 * True when the viewer owns the album. Owners skip the password prompt and see the cover of a
	 * protected album.
	 */
	private boolean bIsCur = false;
	private AlbumInfo info;
	private AQuery aq;	
	
	/**
	 * 初始化更新内容
	 * @param context：上下文
	 * @param uin：用户账号
	 * @param info：相册item信息
	 * @param aq：aq工具
	 */
	public PhotoTextView(Context context, String uin, AlbumInfo info, AQuery aq) {
		super(context);		
		this.context = context;
		mUin = Integer.valueOf(uin);
		curUin = 0;
		this.info = info;
		this.aq = aq;
		
		if(DataCenter.GetInstance().getCurLoginedUser() != null) 			
			curUin = DataCenter.GetInstance().getCurLoginedUser().iUin_;
			
		if(mUin == curUin) bIsCur = true;
		
		LayoutInflater.from(context).inflate(R.layout.photolist_item, this, true);
		
		View content = findViewById(R.id.body);
		content.setOnClickListener(this);
		
		ImageView statusIcon = (ImageView) findViewById(R.id.status_icon);    
		ImageView photoView = (ImageView) findViewById(R.id.photo);
		TextView numtv = (TextView) findViewById(R.id.numbar);
		TextView nametv = (TextView) findViewById(R.id.name);		
		
		// With hidden_ 0 and a non-empty md5Pwd_, the owner sees the lock icon over the cover or
		// the empty image, while others see only album_password. With no password, an empty album
		// shows album_empty and a filled one shows its cover and count. Any nonzero hidden_ shows
		// the hide icon with the cover or the empty image, whatever the password.
		if(info.hidden_ == 0) {
			if(info.md5Pwd_!=null && !info.md5Pwd_.equals("")) {								
				if(bIsCur) {
					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.setImageResource(R.drawable.photo_pwd_icon);
					if(info.count_ == 0) {
						numtv.setVisibility(View.INVISIBLE);
						photoView.setImageResource(R.drawable.album_empty);
					}
					else {
						setImageview(photoView, info);
						// For example, count_ 12 gives the label "12张照片".
						numtv.setText(new StringBuilder(String.valueOf(info.count_)).append("张照片").toString());
					}					
				}
				else {
					numtv.setVisibility(View.INVISIBLE);
					statusIcon.setVisibility(View.INVISIBLE);
					photoView.setImageResource(R.drawable.album_password);
				}
			}
			else {
				if(info.count_ == 0) {
					numtv.setVisibility(View.INVISIBLE);
					statusIcon.setVisibility(View.INVISIBLE);
					photoView.setImageResource(R.drawable.album_empty);
				}
				else {
					setImageview(photoView, info);
					numtv.setText(new StringBuilder(String.valueOf(info.count_)).append("张照片").toString());
				}
			}
		}
		else {
			statusIcon.setImageResource(R.drawable.photo_hide_icon);
			if(info.count_ == 0) {
				numtv.setVisibility(View.INVISIBLE);
				photoView.setImageResource(R.drawable.album_empty);
			}
			else {
				numtv.setText(new StringBuilder(String.valueOf(info.count_)).append("张照片").toString());
				setImageview(photoView, info);
			}
		}
		// The name is set in every branch, including the password-locked one.
		nametv.setText(info.name_);
	}	
	
	/**
	 * 根据相册信息进入相应的相册列表
	 * @param info：相册item信息
	 */
	private void startPhotoListActivity(AlbumInfo info) {
		// An empty album only shows a tip and never opens PhotoList. This holds on both the
		// owner's path and the password path from onClick.
		if(info.count_ == 0) {
			Util.ShowTips(context, "没有照片");
		}
		else {
			Bundle bundle = new Bundle();
			Intent Intent = new Intent(context, PhotoList.class);			
			bundle.putString("name", info.name_);
			// Integer.valueOf only boxes the int mUin here; putInt unboxes it again.
			bundle.putInt("uin", Integer.valueOf(mUin));
			bundle.putString("gid", info.id_);
			Intent.putExtras(bundle);
			context.startActivity(Intent);
		}
	}
	
	/**
	 * 根据相册图片路径设置图片资源组件
	 * @param photoView：图片资源组件
	 * @param info：相册item信息
	 */
	private void setImageview(ImageView photoView, AlbumInfo info) {
		// A cached logo shows at once. Otherwise AQuery loads it with memory and file caching and
		// photo_loading as the fallback resource.
		Bitmap bitmap = aq.getCachedImage(info.logo_);
		if(bitmap != null) {
			photoView.setImageBitmap(bitmap);				
		}
		else {
			aq.id(photoView).image(info.logo_, true, true, 0, R.drawable.photo_loading, new BitmapAjaxCallback(){
				@Override  
		        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {				
					iv.setImageBitmap(bm);				
				}
			});	
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.body :
		{
			// The prompt appears only for a non-owner when a non-empty hash is stored; an owner or
			// an unprotected album goes straight to startPhotoListActivity.
			if(!bIsCur && info.md5Pwd_!=null && !info.md5Pwd_.equals("")) {
				AlertDialog.Builder pwdBuilder = new AlertDialog.Builder(context);
				pwdBuilder.setTitle("请输入密码");							
				final EditText pwdText = new EditText(context);
				pwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Input is masked and capped at 12 characters.
				InputFilter [] filter ={new InputFilter.LengthFilter(12)};
				pwdText.setFilters(filter);  
				pwdBuilder.setView(pwdText);				
				
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {					
						// Only the hash of the typed text is compared, with String.equals. md5Pwd_
						// must therefore match MD5.md5_string's output exactly, including letter
						// case.
						String curMd5Pwd = MD5.md5_string(pwdText.getText().toString());
						if(curMd5Pwd.equals(info.md5Pwd_)) {
							startPhotoListActivity(info);
						}
						else {							
							Util.ShowTips(PhotoTextView.this.context, "密码错误");
						}
					}
				};
				
				pwdBuilder.setPositiveButton("确定",listener);
				// Cancel has no listener, so the dialog just closes.
				pwdBuilder.setNegativeButton("取消",null);			
				pwdBuilder.show();
			}
			else {				
				startPhotoListActivity(info);
			}
		}
			break;
		}
	}
}
