/*
 * Lets the user pick the album that the photo paths in strPaths will be uploaded to, or create a
 * new album first. loadMore rebuilds m_arrInfo with a placeholder "new album" entry at index 0,
 * then requests the album list. The shared Handler routes each result by task id: list results
 * fill the list and pick a default selection, and a successful create triggers a reload that
 * selects the last entry. Confirming requires a real album (index above 0) and starts PhotoUpLoad
 * with the paths and that album's id.
 */
package com.mirevo.lightBlogging.ui.publicactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.AlbumInfo;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.ResponseAlbumInfoArray;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.homepage.PhotoUpLoad;
import com.mirevo.lightBlogging.utils.Util;
import com.mirevo.lightBlogging.utils.image.ImageUtility;

import java.util.ArrayList;
import java.util.List;

public class SelectAlbumCategory extends BaseActivity implements View.OnClickListener {
	
	private ListView listView;
	private String strPaths;
	/**
	 * Index 0 always holds the placeholder built in loadMore, so server albums start at index 1.
	 */
	private ArrayList<AlbumInfo> m_arrInfo;
	private Handler m_handler;
	private String mTaskID4Follow;
	private boolean bLoading;
	/**
	 * Cursor passed to fetchAlbumList and replaced by the response's iOffset; it is reset to 1
	 * before the reload that follows a create.
	 */
	private int iCursorFollow = 1;
	private String uin = "";
	/**
	 * Task id of the pending create request, used by the handler to tell its result apart from
	 * list results.
	 */
	private String mTaskCreateAlbum;
	/**
	 * Set after a successful create so the next list result selects and scrolls to the last entry;
	 * cleared once that is done.
	 */
	private boolean isCreateAlbum;
	/**
	 * Index into m_arrInfo of the chosen album; -1 means none, and 0 (the placeholder) does not
	 * count as a choice.
	 */
	private int selectedItemIdx = -1;
	private MySimpleAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_album_category);
		setTitle("选择相册分类");
		setRightTitle("确定");
		showLeft();
		setLeftClickListener(this);
		setRightClickListener(this);
		findViewById(R.id.titleView).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.album_category_list);
		listView.setOnItemClickListener((new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping the placeholder sets the index to 0, which hides every checkmark and
				// blocks confirm until a real album is tapped.
				selectedItemIdx =  arg2;
				adapter.notifyDataSetChanged();
				if(selectedItemIdx == 0){
					showInputAlbumNameDialog();
				}
			}
			
		}));

		// The paths are only passed on to PhotoUpLoad; this screen does not read them.
		strPaths = getIntent().getExtras().getString("strPaths");
		uin = getIntent().getExtras().getString("uin");
		Log.i("SelectAlbumCategory", "----------uin------------ "+uin);
		m_handler = handleHttp();
		
		bLoading = true;
		loadMore();
	}
	
	public void loadMore() {
		//加上新建相册方栏
		AlbumInfo add = new AlbumInfo();
		add.name_ = "新建相册";
		// A fresh list each time means a reload after a create replaces the old entries instead of
		// appending to them.
		m_arrInfo = new ArrayList<AlbumInfo>();
		m_arrInfo.add(add);
		// Unlike the grid screen, this call passes an extra argument of 50.
		mTaskID4Follow = lightBloggingServices.getInstance().fetchAlbumList(m_handler, uin, iCursorFollow,50);
	}

	public Handler handleHttp() {
		Handler handler = 
			new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// Matches the latest list request; the else-if below handles the create request.
				if( (bundle != null) 
						&& (bundle.getString("apache.httputil.async.task.id") != null 
						&& bundle.getString("apache.httputil.async.task.id").equals(mTaskID4Follow)))
				{
					final HttpResponseCommon rsp = bundle.getParcelable("apache.httputil.async.result");
					if ( rsp.errNo_ == 0 ) {
							
						bLoading = false;
						
						
						ResponseAlbumInfoArray info = (ResponseAlbumInfoArray) rsp.additionPart_;
						if(isCreateAlbum){
							if (info != null) {
								iCursorFollow = info.iOffset;
								if(info.arrAlbumInfo!=null){
									// After a create, the reload selects the last entry and does
									// not search for an album by name.
									for (int i = 0; i < info.arrAlbumInfo.size(); i++)
									{
										AlbumInfo albumInfo = (AlbumInfo) info.arrAlbumInfo.get(i);
										m_arrInfo.add(albumInfo);
									}
									//新建相册成功后默认选中刚建的相册
									selectedItemIdx = m_arrInfo.size()-1;
								}
							}
						}else{
							if (info != null) {
								iCursorFollow = info.iOffset;
								if(info.arrAlbumInfo!=null){
									for (int i = 0; i < info.arrAlbumInfo.size(); i++)
									{
										// The + 1 skips the placeholder, e.g. a matching album at
										// server index 2 sits at list index 3; if several match,
										// the last one wins.
										if(info.arrAlbumInfo.get(i).name_!=null&&info.arrAlbumInfo.get(i).name_.equals("手机相册")){
											selectedItemIdx = i+1;
										}
										
										m_arrInfo.add(info.arrAlbumInfo.get(i));
									}
								}
							}
						}
						
						// With no match and at least one real album, the first real album at index
						// 1 becomes the default.
						if(selectedItemIdx==-1 && m_arrInfo.size()>1){
							selectedItemIdx = 1;
						}
						// A new adapter is built over the rebuilt list after every successful
						// response.
						adapter = new MySimpleAdapter(m_arrInfo);
						listView.setAdapter(adapter);
				        
				        // Scrolls to the selected entry only after a create, then clears the flag
				        // so later loads do not scroll.
				        if(isCreateAlbum){
							isCreateAlbum = false;
							//选中并让新建的相册在屏幕显示
							listView.setSelection(selectedItemIdx);
				        }
				        
				     bLoading = false;
						
					} else {
						Util.ShowTips(SelectAlbumCategory.this,rsp.errInfo_==null||rsp.errInfo_.equals("")?"数据拉取失败":rsp.errInfo_);
					}
				} else if((bundle != null) 
						&& (bundle.getString("apache.httputil.async.task.id") != null 
						&& bundle.getString("apache.httputil.async.task.id").equals(mTaskCreateAlbum))){
						
						// A successful create reloads from cursor 1, so the new album is picked up
						// from the server's list instead of being added locally.
						final HttpResponseCommon rsp = bundle.getParcelable("apache.httputil.async.result");
						if ( rsp.errNo_ == 0 ) {
							isCreateAlbum = true;
							iCursorFollow = 1;
							loadMore();
							Util.ShowTips(getApplicationContext(), "新建相册成功");
						} else {
							Util.ShowTips(SelectAlbumCategory.this,rsp.errInfo_==null||rsp.errInfo_.equals("")?"数据拉取失败":rsp.errInfo_);
						}
						
				}
				super.handleMessage(msg);
			}
		};
		return handler;
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleView:
			if (listView!=null) {
				listView.smoothScrollToPosition(0);
			}
			break;
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.public_titlebar_rightbtn://完成
			// Index 0 is the placeholder and -1 is no choice, so only indexes above 0 are
			// accepted.
			if(selectedItemIdx>0){
				Log.i("SelectAlbumCategory", "--------albumid---------"+m_arrInfo.get(selectedItemIdx).id_);
				Intent intent = new Intent(this,PhotoUpLoad.class);
				intent.putExtra("strPaths",  strPaths);
				intent.putExtra("g_id",  m_arrInfo.get(selectedItemIdx).id_);
				startActivity(intent);
				finish();
			}else{
				Util.ShowTips(SelectAlbumCategory.this,"请选择一个相册分类");
			}
			break;
		default:
			break;
		}
	}
	
	

	private void setImageview(ImageView photoView, AlbumInfo info){
		
		// Tries a local file whose name is derived from the logo URL; only if that yields no
		// bitmap is the URL passed to aq's image call, with photo_loading as placeholder.
		String strPath = Util.GetHeadPicName(info.logo_);
		Bitmap bitmap = ImageUtility.getBitmapFromLocalPath(strPath, 1);
		if(bitmap!=null){
			photoView.setImageBitmap(bitmap);
		}else{
			(aq.id(photoView)).image(info.logo_,true, true, 0, R.drawable.photo_loading, new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv, Bitmap bm,
						AjaxStatus status) {
					iv.setImageBitmap(bm);
				}
			});
		}
	}
	/**
	 * The dialog validates the name on OK and does nothing on cancel, so nothing is sent for an
	 * empty name.
	 */
	private void showInputAlbumNameDialog(){
		final View dialogInputView = this.getLayoutInflater().inflate(R.layout.dialog_input_album_category_name, null);
    	
		AlertDialog.Builder b = new AlertDialog.Builder(this)
				.setTitle("新建相册")
				.setView(dialogInputView);
		b.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				
				EditText inputText = (EditText) dialogInputView.findViewById(R.id.dialog_album_name_input);
				String title = inputText.getText().toString();
				if(TextUtils.isEmpty(title)){
					Util.ShowTips(getApplicationContext(), "请填写相册名称");
				}else if(m_arrInfo.size()>50){
					Util.ShowTips(getApplicationContext(), "对不起，您创建的相册数量已达上限");
				}else{
					createNewAlbumCategory(title);
				}
				
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}
	private void createNewAlbumCategory(String albumName){
		// Stores the create task id for the handler's second branch; the list reload happens only
		// after a successful create.
		mTaskCreateAlbum = lightBloggingServices.getInstance().CreateAlbum(m_handler,albumName);
	}
	
	/**
	 * Renders each entry with its name, count, icon, status label and a checkmark for the current
	 * selection, reusing convertView when given.
	 */
	private class MySimpleAdapter extends BaseAdapter {
		private List<AlbumInfo> albumList;
		
		public MySimpleAdapter(List<AlbumInfo> albumList){
			this.albumList = albumList;
		}
		@Override
		public int getCount() {
			return albumList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.include_select_album_category_list_item, null);
			}
			AlbumInfo info = albumList.get(position);
			TextView albumName = (TextView) convertView.findViewById(R.id.album_name_text);
			albumName.setText(info.name_);
			TextView albumNum = (TextView) convertView.findViewById(R.id.album_num_text);
			// Empty albums show no count; others show it in full-width brackets.
			if(info.count_>0){
				albumNum.setText("（"+info.count_+"）");
			}else{
				albumNum.setText("");
			}
			
			ImageView albumImage = (ImageView) convertView.findViewById(R.id.album_icon_image);
			
			
			// Albums with photos get a placeholder and then a thumbnail; the empty placeholder at
			// position 0 gets the add icon, and other empty albums the empty icon.
			if(info.count_>0){
				albumImage.setImageResource(R.drawable.photo_loading);
				setImageview(albumImage, info);
			}else{
				if(position==0){
					albumImage.setImageResource(R.drawable.add_album_category_img);
				}else{
					albumImage.setImageResource(R.drawable.album_empty);
				}
			}
			
			TextView statusText = (TextView) convertView.findViewById(R.id.album_status_text);
			// A hidden album shows the hidden label even if it has a password; visible albums show
			// the encrypted label only when md5Pwd_ is non-empty.
			if (info.hidden_==0) {
				if(!TextUtils.isEmpty(info.md5Pwd_)){
					statusText.setText("加密");
					statusText.setVisibility(View.VISIBLE);
				}else{
					statusText.setVisibility(View.GONE);
				}
			}else{
				statusText.setText("隐藏");
				statusText.setVisibility(View.VISIBLE);
			}

			ImageView selectImg = (ImageView) convertView.findViewById(R.id.icon_checked);
			// The selectedItemIdx > 0 check keeps the placeholder from ever showing a checkmark.
			if(selectedItemIdx>0 && position==selectedItemIdx){
				selectImg.setVisibility(View.VISIBLE);
			}else{
				selectImg.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}

	
}
