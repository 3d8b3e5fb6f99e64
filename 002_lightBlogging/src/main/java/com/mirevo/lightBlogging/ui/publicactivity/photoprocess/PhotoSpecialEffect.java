/*
 * Loads the photo whose path arrives in the intent, scaled to the display, and lets the user
 * rotate it or apply one of 18 toolbar effects before saving. Effects run in PhotoProcessTask.
 * Each effect reads mOriginalBitmap and writes mBitmap, which is what is shown and later saved.
 * Rotation replaces both bitmaps, so later effects start from the rotated result. The right title
 * button writes mBitmap on a worker thread. The handler then returns the new path with result code
 * 10 and finishes the activity. isDoSpecialEffect blocks a second effect from starting while one
 * is running, and a single shared ProgressDialog covers both kinds of work.
 */
package com.mirevo.lightBlogging.ui.publicactivity.photoprocess;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CmdToolBarImageView;
import com.mirevo.lightBlogging.utils.Util;
import com.mirevo.lightBlogging.utils.image.ImageUtility;
import com.mobclick.android.MobclickAgent;

public class PhotoSpecialEffect extends BaseActivity implements
View.OnClickListener {
	/**
	 * Result code sent back with the saved file's path under the "path" extra.
	 */
	private static final int PHOTO_PROCESS_NEW_RESULT_CODE = 10;
	private ImageView image = null;
	private Bitmap mBitmap = null;
	private Bitmap mOriginalBitmap = null;
	/**
	 * Toolbar entry selected on start, taken from the "index" extra.
	 */
	private int index = 0;
	private ImageView mRotateButton = null;
	private String mFilepath = "";
	private CmdToolBarImageView toolBar;
	/**
	 * One thumbnail per toolbar entry, passed to the toolbar together with the string-array names.
	 */
	private int[] specialImages = { R.drawable.special_effect_img_1,
			R.drawable.special_effect_img_2, R.drawable.special_effect_img_3,
			R.drawable.special_effect_img_4, R.drawable.special_effect_img_5,
			R.drawable.special_effect_img_6, R.drawable.special_effect_img_7,
			R.drawable.special_effect_img_8, R.drawable.special_effect_img_9,
			R.drawable.special_effect_img_10, R.drawable.special_effect_img_11,
			R.drawable.special_effect_img_12, R.drawable.special_effect_img_13,
			R.drawable.special_effect_img_14, R.drawable.special_effect_img_15,
			R.drawable.special_effect_img_16, R.drawable.special_effect_img_17,
			R.drawable.special_effect_img_18, };
	private String specialImageNameArray[];
	private Bitmap toolbarImage;
	private final int toolbarImageWidth = 100;
	/**
	 * Set on the UI thread when an effect starts, and cleared in doInBackground once mBitmap is
	 * replaced.
	 */
	private boolean isDoSpecialEffect;
	private int preSelectedIdx;
	private ProgressDialog mPd = null;
	/**
	 * Only one dialog exists at a time: a second call returns the dialog already showing and
	 * ignores the new title and text. A null text falls back to a default wait message.
	 */
	public ProgressDialog showProgressDialog(String strTitle, String strText) {
		if (null != mPd) {
			return mPd;
		}
		mPd = new ProgressDialog(this);

		if (strTitle != null) {
			mPd.setTitle(strTitle);
		}

		if (strText == null) {
			mPd.setMessage("请等待...");
		} else {
			mPd.setMessage(strText);
		}
		mPd.setIndeterminate(true);
		mPd.show();

		return mPd;
	}

	@Override
	public void dismissProgressDialog() {
		if (null != mPd) { 
			mPd.dismiss();
			// Clearing the field lets the next showProgressDialog create a fresh dialog.
			mPd = null;
		}
	}
	
	/**
	 * Created as a field, so it runs on the thread that builds the activity. It takes the worker's
	 * what == 1 message, returns the saved path, closes the dialog and finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Intent data = new Intent();
				data.putExtra("path", msg.obj.toString());
				setResult(PHOTO_PROCESS_NEW_RESULT_CODE, data);
				dismissProgressDialog();
				finish();
			}

		}
	};

	public void onClick(View v) {

		switch (v.getId()) {
		// The left button asks before discarding the edits; only the positive button finishes.
		case R.id.public_titlebar_leftbtn: {
			AlertDialog dialog = new AlertDialog.Builder(PhotoSpecialEffect.this)
					.setTitle("您确定放弃所编辑图片！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 关闭alertDialog
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
			break;
		case R.id.public_titlebar_rightbtn: {
			showProgressDialog("51空间", "图片正在处理，请稍等......");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The save name is built from the part of mFilepath before its last "/", then
					// the millisecond count and ".dat", with no separator in between. For
					// /sdcard/pics/a.jpg it begins /sdcard/pics followed directly by the digits.
					// Util.GetPhotoName then turns this into the final name.
					String sFilepath = mFilepath.substring(0, mFilepath
							.lastIndexOf("/"))
							+ System.currentTimeMillis() + ".dat";
					sFilepath = Util.GetPhotoName(sFilepath);
					Log.i("photoSpecialEffect", "---------path---------"
							+ sFilepath);
					// The bitmap is written off the UI thread, and completion comes back through
					// the handler.
					Util.saveToImageFloder(mBitmap, sFilepath);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = sFilepath.toString();
					handler.sendMessage(msg);
				}
			}).start();
		}
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photospecialeffect);
		setTitle("照片美化");
		setRightTitle("完成");
		showLeft();
		super.setLeftClickListener(this);
		super.setRightClickListener(this);
		Bundle bd = this.getIntent().getExtras();
		// The intent must carry the bitmap_filepath and index extras.
		mFilepath = bd.getString("bitmap_filepath");
		index = bd.getInt("index");
		Display display = getWindowManager().getDefaultDisplay();
		// The decode is sized to the display's width and height, and this same bitmap starts as
		// both the shown image and the effect base.
		mOriginalBitmap = ImageUtility.getResizedBitmap(mFilepath,
				display.getWidth(), display.getHeight(),
				1);
		mBitmap = mOriginalBitmap;
		image = (ImageView) this.findViewById(R.id.photo);
		
		image.setImageBitmap(mBitmap);
		specialImageNameArray = getResources().getStringArray(R.array.photo_special_effect_list_items);
		
		// A copy scaled to toolbarImageWidth (100).
		toolbarImage=ImageUtility.getResizedBitmap(mOriginalBitmap, toolbarImageWidth);
		mRotateButton = (ImageView) findViewById(R.id.photo_rotate);
		mRotateButton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				MobclickAgent.onEvent(PhotoSpecialEffect.this, "1015");
				float src_width = mBitmap.getWidth();   
				float src_height = mBitmap.getHeight();   
				WindowManager wm = PhotoSpecialEffect.this.getWindowManager();   
				Display display = wm.getDefaultDisplay();    
				float width = display.getWidth(); 
				float target_width = src_width;   
				// Scales only when the height exceeds the display width, and then to the display
				// width. Example: a 600x1000 bitmap on a 480-wide display gets scale 0.8, becomes
				// 480x800, and after the 90° rotation is 800x480.
				if (src_height > width) {   
					target_width = width;   
				}   
				float scale = target_width / src_width; //得到图片要放大缩小的比例
				Matrix matrix = new Matrix();   
				matrix.postScale(scale, scale); //长和宽放大缩小的比例 
				matrix.postRotate(90); 
				mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, (int)src_width, (int)src_height,matrix, true);
				// The rotated image, including any effect already applied, becomes the new base
				// for later effects.
				mOriginalBitmap = mBitmap;
				image.setImageBitmap(mBitmap);
			} 
		});  

		View.OnClickListener specialOnClickListener = new View.OnClickListener() { 
			public void onClick(View v) {
				MobclickAgent.onEvent(PhotoSpecialEffect.this, "1015");
				// A click while a task is running restores the earlier toolbar selection and only
				// re-shows the existing dialog.
				if(!isDoSpecialEffect) {
					isDoSpecialEffect = true;
					preSelectedIdx = toolBar.getSelectedIndex();
					showProgressDialog("51空间", "图片正在处理，请稍等......");
					// The clicked view's id is the effect number that PhotoProcessTask switches
					// on.
					new PhotoProcessTask().execute(String.valueOf(v.getId()));	
				} else {
					toolBar.setSelectedIndex(preSelectedIdx);
					showProgressDialog("51空间", "图片正在处理，请稍等......");
				}
				
			}
			
		};
		
		toolBar = (CmdToolBarImageView) findViewById(R.id.image_toolbar);
		toolBar.setSelectedIndex(index);
		toolBar.setIsHighLight(true);
		toolBar.setSpecialImageArray(specialImages);
		toolBar.setSpecialImageNameArray(specialImageNameArray);
		toolBar.setClickListener(specialOnClickListener);
		// The toolbar is built after its selection, highlight flag, images, names and listener are
		// set.
		toolBar.addToolBar();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated press of back opens the discard prompt and consumes the
		// key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			AlertDialog dialog = new AlertDialog.Builder(PhotoSpecialEffect.this)
					.setTitle("您确定放弃所编辑图片！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 关闭alertDialog
									dialog.dismiss();
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 关闭alertDialog
									dialog.dismiss();
								}
							}).create();
			dialog.show();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

			 	
	private class PhotoProcessTask extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// Any id outside 0–17 leaves mBitmap and isDoSpecialEffect unchanged.
			int id = Integer.valueOf(params[0]);
			if (id == 0) {//原图
				// Id 0 shows the unfiltered base again.
				mBitmap = mOriginalBitmap;
				isDoSpecialEffect = false;
			} else if (id == 1) {
				// Every branch filters mOriginalBitmap, not mBitmap, so effects replace each other
				// instead of stacking.
				mBitmap = SpecialEffectUtil.CountryAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 2) {
				mBitmap = SpecialEffectUtil.DesertAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 3) {
				mBitmap = SpecialEffectUtil.DramaticseeAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 4) {
				mBitmap = SpecialEffectUtil.ExoticmountainAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 5) {
				mBitmap = SpecialEffectUtil.ExoticmountainLightAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 6) {
				mBitmap = SpecialEffectUtil.FogyBlueAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 7) {
				mBitmap = SpecialEffectUtil.FogyBlueLightAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 8) {
				mBitmap = SpecialEffectUtil.FreshBlueAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 9) {
				mBitmap = SpecialEffectUtil.TrainsAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 10) {
				mBitmap = SpecialEffectUtil.BlueFeelingAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 11) {
				mBitmap = SpecialEffectUtil.Cross1Acv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 12) {
				mBitmap = SpecialEffectUtil.Cross2Acv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 13) {
				mBitmap = SpecialEffectUtil.Cross3Acv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 14) {
				mBitmap = SpecialEffectUtil.Cross4Acv(mOriginalBitmap);
				isDoSpecialEffect = false;
			} else if (id == 15) {
				mBitmap = SpecialEffectUtil.Cross5Acv(mOriginalBitmap);
				isDoSpecialEffect = false;
			}  else if (id == 16) {
				mBitmap = SpecialEffectUtil.Cross6Acv(mOriginalBitmap);
				isDoSpecialEffect = false;
			}  else if (id == 17) {
				mBitmap = SpecialEffectUtil.CrossProcessRGBAcv(mOriginalBitmap);
				isDoSpecialEffect = false;
			}  
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Runs on the UI thread, showing the new mBitmap and then closing the dialog.
			image.setImageBitmap(mBitmap);
			dismissProgressDialog();
		}
	}

}
