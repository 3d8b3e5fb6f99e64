/*
 * One photo thumbnail in an album list, inflated from R.layout.photolist_item3. The constructor
 * shows the small image from AQuery's cache at once when it is cached; otherwise it starts an
 * AQuery load and handles the bitmap in a callback. Either way, the image is scaled by
 * ImageUtility.getResizedBitmap to newWidth. A click on the item passes the stored index to the
 * caller's PhotoClickListener.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.PhotoInfo;
import com.mirevo.lightBlogging.utils.Util;
import com.mirevo.lightBlogging.utils.image.ImageUtility;

/**
 * 相册列表视图--照片item显示列表
 *
 */
public class PhotoShadowView extends LinearLayout {
	private Context context;
	private int newWidth;
	private int mIndex;
	private AQuery aq;	
	
	/**
	 * 初始化更新内容
	 * @param cxt：上下文
	 * @param info：照片item信息
	 * @param newWidth：图片新宽度
	 * @param listener：照片item点击监听器
	 * @param index：索引位置
	 * @param aq：aq工具
	 */
	public PhotoShadowView(Context cxt, PhotoInfo info, int newWidth,final PhotoClickListener listener, int index, AQuery aq) {
		super(cxt);
		this.newWidth = newWidth;
		this.context = cxt;
		this.mIndex = index;
		this.aq = aq;
		
		LayoutInflater.from(context).inflate(R.layout.photolist_item3, this, true);
		
		View photoitem = this.findViewById(R.id.photoitem);
		ImageView imagePhoto = (ImageView) findViewById(R.id.photo);
		Bitmap bitmap = aq.getCachedImage(info.smallpath_);
		if(bitmap != null) {
			imagePhoto.setImageBitmap(ImageUtility.getResizedBitmap(bitmap, this.newWidth));
		}
		else {
			// The target width travels on the ImageView's tag, so the callback, which receives
			// only the view, can read it back through Util.praseInt.
			imagePhoto.setTag(this.newWidth);
			// The two true flags turn on AQuery's memory and file caches, with the transparent
			// colour resource as the fallback image.
			aq.id(imagePhoto).image(info.smallpath_, true, true, 0, android.R.color.transparent, new BitmapAjaxCallback(){
				@Override  
		        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					// Overriding callback means this code sets the bitmap itself, so the view
					// shows the resized copy.
					iv.setImageBitmap(ImageUtility.getResizedBitmap(bm, Util.praseInt(iv.getTag().toString())));				
				}
			});
		}
		
		photoitem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// mIndex is fixed at construction, so each item reports its own position.
				listener.onPhotoClick(mIndex);
			}
		});
	}
	
	/**
	 * 照片item相关监听器接口类
	 *
	 */
	public interface PhotoClickListener {		
		/**
		 * 照片item响应事件
		 * @param position：索引位置
		 */
		void onPhotoClick(int position);
	}
}
