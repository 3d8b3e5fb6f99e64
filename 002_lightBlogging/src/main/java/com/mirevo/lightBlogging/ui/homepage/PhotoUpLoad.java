/*
 * Uploads a list of photos to an album one at a time and shows progress and a final summary.
 * onCreate splits the "|"-separated paths into files, creates the response handler, then starts
 * the first upload. Each reply on mHttpHandler counts a success or a failure and starts the next
 * file until all have been tried or the user cancelled. The progress listener of the current
 * upload feeds the progress bar through a per-upload handler. The title bar buttons and a
 * confirmation dialog let the user stop the sequence, after which the same summary is shown.
 */
package com.mirevo.lightBlogging.ui.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.common.CustomMultiPartEntity;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.ProgressBarView;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片上传界面
 */
public class PhotoUpLoad extends BaseActivity implements View.OnClickListener {
	/**
	 * Files parsed from strPaths, in order; the next file to send sits at the position given by
	 * successes plus failures so far.
	 */
	private ArrayList<File> waitUploadFiles = new ArrayList<File>();

	private ProgressBarView uploadbar;

	private TextView tvFinshNum; // 上传进度
	private TextView tvUnFinshNum; // 上传进度
	private TextView tvStatus1; // 上传状态
	private TextView tvStatus2; // 上传状态

	/**
	 * Successful uploads so far; together with iUploadPhotoFailed it also points to the next file
	 * to send.
	 */
	private int iIndexUploadPhoto = 0; // 更新完成照片数
	private int iUploadPhotoFailed = 0; // 更新失败照片数
	private Handler mHttpHandler = null;
	/**
	 * Task ID of the upload in flight; replies on mHttpHandler are matched against it, and both
	 * cancel and onDestroy use it to stop that upload.
	 */
	private String m_taskID_UploadPhoto; // 上传照片任务ID
	private String m_taskID_ConfirmUploadPhoto; // 确认上传照片任务ID

	public String g_id; // 关联的相册ID
	public String strPaths; // 待发布照片列表

	private int iUploadPhotoSize = 0; // 照片数
	/**
	 * bUploading is true while the sequence runs; bCancel, once set by the dialog, keeps any
	 * further upload from being started.
	 */
	private boolean bUploading = false;
	private boolean bCancel = false;

	private AlertDialog.Builder alertdialog = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoupload);

		setRightTitle("停止");
		setTitle("图片上传中...");
		showLeft();
		setLeftClickListener(this);

		Bundle bundle = getIntent().getExtras();
		strPaths = bundle.getString("strPaths");
		g_id = bundle.getString("g_id");

		// 路径以"|"分隔
		int startPos = 0;
		// Only text followed by a "|" becomes a path: "a.jpg|b.jpg|" gives two files, while in
		// "a.jpg|b.jpg" the last name has no separator after it and is not read.
		int pos = strPaths.indexOf("|");
		while (pos != -1) {
			String strPath = strPaths.substring(startPos, pos);
			startPos = pos + 1;
			pos = strPaths.indexOf("|", startPos);

			File file = new File(strPath);
			waitUploadFiles.add(file);
		}
		// The response handler must exist before the first upload, because uploadPhotoToServer
		// passes mHttpHandler to the service.
		makeHttpHandle();

		iUploadPhotoSize = waitUploadFiles.size();

		tvUnFinshNum = (TextView) findViewById(R.id.unfinish_num);
		tvUnFinshNum.setText(String.valueOf(iUploadPhotoSize));

		tvFinshNum = (TextView) findViewById(R.id.finish_num);
		uploadbar = (ProgressBarView) findViewById(R.id.uploadbar);
		tvStatus1 = (TextView) findViewById(R.id.status1);
		tvStatus2 = (TextView) findViewById(R.id.status2);

		// Marked as uploading before the first request, so the buttons and the dialog treat the
		// screen as busy from the start.
		bUploading = true;
		// upload first photo
		uploadPhotoToServer(iIndexUploadPhoto);

		setRightClickListener(this);

		alertdialog = new AlertDialog.Builder(this)
				.setTitle("您确定要取消上传图片吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The confirmation only acts while uploading; once the sequence
								// has ended it just closes.
								if (bUploading == true) {
									ApacheHttpUtility.getInstance()
											.cancelAsyncHttpTask(
													m_taskID_UploadPhoto);
									bCancel = true;
									bUploading = false;

									// A photo whose bar already reports bytes sent is counted as
									// finished, e.g. with 3 done and the fourth partly sent, it
									// shows 4 finished and size - 4 left.
									if (uploadbar.getDownloadSize() > 0) {
										iIndexUploadPhoto++;
										tvFinshNum.setText(String
												.valueOf(iIndexUploadPhoto));
										tvUnFinshNum
												.setText(String
														.valueOf(iUploadPhotoSize
																- iIndexUploadPhoto));
									}

									if (iUploadPhotoFailed > 0) {
										tvStatus1.setText("由于网络不稳定，"
												+ iUploadPhotoFailed + "张照片上传失败!");
									} else {
										tvStatus1.setText("上传成功!");
									}
									tvStatus2.setVisibility(View.INVISIBLE);
									setTitle("上传完成");
									setRightTitle("完成");
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		alertdialog.create();
	}

	private void uploadPhotoToServer(int iIndexPhoto) {
		// Created on the calling thread, so redraws requested by the progress listener run there;
		// message 10 is the only one it handles.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10:
					uploadbar.invalidate();
					break;
				default:
					break;
				}
			}
		};

		File f = waitUploadFiles.get(iIndexPhoto);
		long totalSize = f.length();
		// The bar is reset to the size of this file, so progress is shown per photo, not for the
		// whole batch.
		uploadbar.setFileSize(totalSize);
		CustomMultiPartEntity.ProgressListener listener = new CustomMultiPartEntity.ProgressListener() {
			@Override
			public void transferred(long num) {
				Message msg = new Message();
				msg.what = 10;
				// The sent byte count is stored on the bar directly, and only the redraw is posted
				// through the handler.
				uploadbar.setDownloadSize(num);
				mHandler.sendMessageDelayed(msg, 0);
			}
		};
		m_taskID_UploadPhoto = lightBloggingServices.getInstance()
				.uploadPhotoToMobileAlbum(mHttpHandler, g_id, f, listener);
	}

	private void makeHttpHandle() {
		mHttpHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Bundle bundle = msg.getData();
				// Replies are told apart by the task ID in the bundle; a reply matching neither
				// stored ID only gets the default handling at the end.
				if ((bundle != null)
						&& (bundle.getString("apache.httputil.async.task.id") != null)
						&& (bundle.getString("apache.httputil.async.task.id")
								.equals(m_taskID_UploadPhoto))) // 上传照片
				{
					HttpResponseCommon rsp = (HttpResponseCommon) bundle
							.getParcelable("apache.httputil.async.result");
					if (rsp.errNo_ == 0) {
						MobclickAgent.onEvent(PhotoUpLoad.this, "1020",
								"上传照片成功的照片数目");
						iIndexUploadPhoto++;

						tvFinshNum.setText(String.valueOf(iIndexUploadPhoto));
						tvUnFinshNum.setText(String.valueOf(iUploadPhotoSize
								- iIndexUploadPhoto));

						// Successes plus failures give the next index: with 5 files, 2 sent and 1
						// failed, file 3 is started next. When the sum reaches the total or the
						// user cancelled, the summary is shown instead.
						if (iIndexUploadPhoto + iUploadPhotoFailed < iUploadPhotoSize
								&& bCancel == false) // 还有未更新的照片
						{
							// 更新照片
							uploadPhotoToServer(iIndexUploadPhoto
									+ iUploadPhotoFailed);
						} else {
							bUploading = false;
							if (iUploadPhotoFailed > 0) {
								tvStatus1.setText("由于网络不稳定，"
										+ iUploadPhotoFailed + "张照片上传失败!");
							} else {
								tvStatus1.setText("上传成功!");
							}
							tvStatus2.setVisibility(View.INVISIBLE);
							setTitle("上传完成");
							setRightTitle("完成");
						}
					} else {
						MobclickAgent.onEvent(PhotoUpLoad.this, "1020",
								"上传照片失败的照片数目");

						Util.ShowTips(PhotoUpLoad.this, "照片上传失败");
						// A failed file is skipped, not retried; raising the failure count moves
						// the next index past it.
						iUploadPhotoFailed++;

						tvFinshNum.setText(String.valueOf(iIndexUploadPhoto));
						tvUnFinshNum.setText(String.valueOf(iUploadPhotoSize
								- iIndexUploadPhoto));

						if (iIndexUploadPhoto + iUploadPhotoFailed < iUploadPhotoSize
								&& bCancel == false) // 还有未更新的照片
						{
							// 更新照片
							uploadPhotoToServer(iIndexUploadPhoto
									+ iUploadPhotoFailed);
						} else {
							bUploading = false;
							if (iUploadPhotoFailed > 0) {
								tvStatus1.setText("由于网络不稳定，"
										+ iUploadPhotoFailed + "张照片上传失败!");
							} else {
								tvStatus1.setText("上传成功!");
							}
							tvStatus2.setVisibility(View.INVISIBLE);
							setTitle("上传完成");
							setRightTitle("完成");
						}
					}
				} else if ((bundle != null)
						&& (bundle.getString("apache.httputil.async.task.id") != null)
						&& (bundle.getString("apache.httputil.async.task.id")
								.equals(m_taskID_ConfirmUploadPhoto))) // 确认上传照片
				{
					HttpResponseCommon rsp = (HttpResponseCommon) bundle
							.getParcelable("apache.httputil.async.result");
					if (rsp.errNo_ == 0) {
						iIndexUploadPhoto++;

						if (iIndexUploadPhoto <= iUploadPhotoSize) {
							int iPhotoNum = iUploadPhotoSize
									- iIndexUploadPhoto;
							tvFinshNum
									.setText(String.valueOf(iIndexUploadPhoto));
							tvUnFinshNum.setText(String.valueOf(iPhotoNum));

							if (iIndexUploadPhoto < iUploadPhotoSize) // 还有未更新的照片
							{

								// 更新照片
								uploadPhotoToServer(iIndexUploadPhoto);
							}
						}

						Util.ShowTips(PhotoUpLoad.this, "发表成功！");
					}
				}

				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Stops the current upload task by its ID when the screen is destroyed.
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(
				m_taskID_UploadPhoto);

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.public_titlebar_leftbtn:
			// Back only closes the screen once uploading has ended or was cancelled; during an
			// upload it is ignored.
			if (bCancel == true || bUploading == false) {
				finish();
			}
			break;
		case R.id.public_titlebar_rightbtn: {
			// The right button reads "停止" while uploading and opens the confirmation; after the
			// summary it reads "完成" and calls finishTopActiviy(2).
			if (bUploading == false) {
				finishTopActiviy(2);
			} else {
				// 取消
				alertdialog.show();
			}
		}
			break;
		default:
			break;
		}
	}

}
