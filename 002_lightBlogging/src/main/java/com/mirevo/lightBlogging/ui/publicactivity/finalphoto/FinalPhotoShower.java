/*
 * Shows a list of photo URLs passed in the launching intent as a swipeable full-screen gallery,
 * with a title counter, saving to a folder, and, when a "uin" extra is present, a bottom bar for
 * commenting on a photo or sending it a flower. The activity builds one ImageBean per URL, and
 * GalleryAdapter fills each slot from the local cache file or starts a download whose progress and
 * result flow back through handlers. Selection changes update mIndex_, which the save, comment and
 * flower actions all read. Flower state is a per-URL map of 0 or 1 that the reply handler updates
 * and setCurrentFlowerStatus turns into the button image.
 */
package com.mirevo.lightBlogging.ui.publicactivity.finalphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomBottomMenuBtn;
import com.mirevo.lightBlogging.ui.customview.UserGifView;
import com.mirevo.lightBlogging.ui.writeblog.TextBlog;
import com.mirevo.lightBlogging.utils.AsyncImageDownloadTask;
import com.mirevo.lightBlogging.utils.Util;
import com.mirevo.lightBlogging.utils.image.ImageUtility;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FinalPhotoShower extends BaseActivity
        implements View.OnClickListener, FinalPhotoShowerGallery.OnImageViewTouchListener {
    
    /**
     * One entry per URL in mImageURL, in the same order, so a gallery position indexes both lists.
     */
    private ArrayList<ImageBean> mImageBeans = null;
    private GalleryAdapter mGalleryAdapter;
    /**
     * Copied from DataCenter in onCreate and read by the adapter when it places GIF views.
     */
    public static int screenWidth ;
    public static int screenHeight ;
    private LayoutInflater inflater;
    
    private FinalPhotoShowerGallery mSwitcher;
    /**
     * Position of the selected photo, or -1 until an index extra or a selection sets it; the
     * comment, flower and status code all check it before use.
     */
    private int mIndex_ = -1;
    private ArrayList<String> mImageURL = null;
    private String mUin_ = null;
    private View mBottomBar = null;
    private CustomBottomMenuBtn mCommentView;
    private CustomBottomMenuBtn mFlowerView;
    private Handler mFlowerHandler = null;
    /**
     * Id returned by sendFlower; the handler ignores any reply whose task id differs, so only the
     * latest request is handled.
     */
    private String mFlowerTask = null;
    /**
     * Position the last flower was sent for, kept apart from mIndex_ because the user may swipe
     * before the reply arrives.
     */
    private int mFlowerIndex = -1;
    /**
     * Keyed by image URL: 0 means no flower sent, 1 means sent. Two equal URLs share one entry.
     */
    private HashMap<String, Integer> mFlowerStatus = null;
    private ArrayList<String> mImageIds = null;
    private String phototype;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //统计页面
        MobclickAgent.onEvent(this, "1023", "相册内容页");
        
        setContentView(R.layout.imagegallery);
        screenWidth = DataCenter.GetInstance().screenWidth;
        screenHeight = DataCenter.GetInstance().screenHeight;
        
        showLeft();
        showRight();
        setRightBackgroundResource(R.color.download_button_selector);
        setLeftClickListener(this);
        setRightClickListener(this);
        mBottomBar = findViewById(R.id.bottom_toolbar);

        Bundle extras = this.getIntent().getExtras();
        // The "urls" extra is iterated without a null check further down, so callers must pass it.
        mImageURL = extras.getStringArrayList("urls");
        inflater =  getLayoutInflater();
        
        //初始化小红花状态
        if(mImageURL != null && mImageURL.size() > 0) {
            // Every URL starts at 0, so the flower button shows the empty image until a send
            // succeeds in this activity.
            mFlowerStatus = new HashMap<String, Integer>(mImageURL.size());
            for(int i=0;i < mImageURL.size(); i ++) {
                mFlowerStatus.put(mImageURL.get(i), 0);
            }
        }
        mImageIds = extras.getStringArrayList("pids");
        
        phototype = extras.getString("phototype");
        
        // The index arrives as a string extra and is parsed here; a non-numeric value makes
        // parseInt throw.
        if(extras.getString("index") != null) {
            mIndex_ = Integer.parseInt(extras.getString("index"));
        }
        // The presence of "uin" decides whether comment and flower controls exist; without it the
        // bottom bar is hidden and mCommentView and mFlowerView stay null.
        if(extras.getString("uin") != null) {
            mUin_ = extras.getString("uin");
            mCommentView = (CustomBottomMenuBtn) findViewById(R.id.photo_comment);
            mCommentView.setOnClickListener(this);
            mFlowerView = (CustomBottomMenuBtn) findViewById(R.id.photo_love);
            mFlowerView.setOnClickListener(this);
            makeFlowerHandler();
        } else {
            mBottomBar.setVisibility(View.GONE);
        }
        
        mImageBeans = new ArrayList<ImageBean>();
        for ( String url : mImageURL ) {
            ImageBean image = new ImageBean();
            image.url = url;
            mImageBeans.add(image);
        }
        
        mSwitcher = (FinalPhotoShowerGallery) findViewById(R.id.showergallery);
        mSwitcher.setVerticalFadingEdgeEnabled(false);
        mSwitcher.setHorizontalFadingEdgeEnabled(false);
        mGalleryAdapter = new GalleryAdapter( this );
        mSwitcher.setAdapter( mGalleryAdapter );
        if(mIndex_ != -1) {
            // Selecting the start position fires onItemSelected, which sets the title and the
            // flower image.
            mSwitcher.setSelection(mIndex_);
        }
        
        TextView mytitleView = ((TextView)findViewById(R.id.titleView));
        mytitleView.setTextSize(23);
        
        mSwitcher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
	
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                    int position, long id) {
                // Position is zero-based, so with 7 URLs position 2 shows "3/7".
                String title = "" + (position + 1) + "/" + mImageURL.size();
                setTitle(title);
                mIndex_ = position;
                // mIndex_ must be updated first because setCurrentFlowerStatus reads it.
                setCurrentFlowerStatus();//显示小红花状态
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        } );
        
        mSwitcher.setOnImageViewTouchListener(this);
        
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            
        }
        
    }

    private void makeFlowerHandler() {
        // Runs on the main thread and receives the reply posted for the sendFlower call in
        // onClick.
        mFlowerHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();

                // Drops messages with no data, no task id, or an id from an older request.
                if (data == null
                        || data.getString("apache.httputil.async.task.id") == null
                        || !data.getString("apache.httputil.async.task.id").equals(
                                mFlowerTask)) {
                    return;
                }
                
                HttpResponseCommon rsp = (HttpResponseCommon)data.getParcelable("apache.httputil.async.result");
                HashMap<String, String> infomap = rsp.dataPart_; 
                // A null data part is treated as a network failure; otherwise errNo_ 0 means
                // success and any other value shows the server's errInfo_.
                if(infomap == null) {
                    Util.ShowTips(
                            FinalPhotoShower.this.getApplicationContext(),
                            getString(R.string.net_error_tips));
                }

                else if(rsp.errNo_ == 0)
               {
                   setCurrentFlower();
                   Util.ShowTips(FinalPhotoShower.this, "发送成功！");
                   MobclickAgent.onEvent(FinalPhotoShower.this, "1006");

               }
               else 
               {
                   Util.ShowTips(FinalPhotoShower.this, rsp.errInfo_);
               }
                
            }
            
            // Marks the photo at mFlowerIndex as sent, then redraws the button, which only changes
            // if mIndex_ still points to a photo that now has status 1.
            private void setCurrentFlower(){
                //更新状态
                if(mFlowerIndex > -1 && mImageURL != null && mFlowerIndex < mImageURL.size()) {
                    mFlowerStatus.put(mImageURL.get(mFlowerIndex), 1);
                }
                //置位小红花
                setCurrentFlowerStatus();
            }
        };
    }

   


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Frees every bitmap still held so decoded images are released when the activity ends.
        for (ImageBean imageBean : mImageBeans) {
            if ( imageBean.bitmap != null ) {
                imageBean.bitmap.recycle();
                imageBean.bitmap = null;
            }      
        }
        System.gc();
    }

    /**
     * Supplies one view per URL to the gallery; getItem and getItemId return placeholders because
     * the gallery only needs the views.
     */
    public class GalleryAdapter extends BaseAdapter {
        private Context context;
        public GalleryAdapter( Context c ) {
            context	= c;
        }

        @Override
        public int getCount() {
            return mImageBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A view is built only when the gallery offers none to reuse; a reused view is
            // returned as it is.
            if ( convertView == null ) {

                String urlStr = mImageURL.get(position);
                // The extension check takes the last four characters and compares them
                // case-insensitively, so "A.GIF" counts as a GIF.
                if(urlStr.substring(urlStr.length() - 4, urlStr.length()).toLowerCase().equals(".gif")) {
                    String strPath = Util.GetPhotoName(mImageURL.get(position));
                    File file=new File(strPath);
                    // An animated view is used only when the GIF file is already cached; otherwise
                    // it falls back to the still-image path, which downloads it.
                    if (file.exists())	{
                        RelativeLayout rlLayout = (RelativeLayout)inflater.inflate(R.layout.imagegallery_gif_item, null);
                        v = (View)rlLayout;
                        UserGifView useGifView = new UserGifView(FinalPhotoShower.this,file);
                        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        
                        // Margins are derived from the screen and movie sizes: with a screen
                        // height of 800 and a movie height of 300, topMargin is 800 - 50 - 300 =
                        // 450; a movie taller than the screen gets 50.
                        if(FinalPhotoShower.screenHeight >= useGifView.getMovieHeight()) {
                            rlParams.topMargin = FinalPhotoShower.screenHeight - 50 - useGifView.getMovieHeight();
                        } else {
                            rlParams.topMargin = 50;
                        }
                        // With a screen width of 480 and a movie width of 200, leftMargin is 280;
                        // a wider movie gets 0.
                        if(FinalPhotoShower.screenWidth >= useGifView.getMovieWidth()) {
                            rlParams.leftMargin = FinalPhotoShower.screenWidth - useGifView.getMovieWidth();
                        } else {
                            rlParams.leftMargin = 0;
                        }
                        rlLayout.addView(useGifView, rlParams);
                        // Returns early, so the GIF branch skips the release of neighbouring
                        // bitmaps below.
                        return v;
                    } else {
                        v = new FinalPhoto(context);
                        v.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                        setImageView( position, (FinalPhoto)v );
                    }
                }
                else {
                    ImageView tempImageView = new FinalPhoto(context);
                    tempImageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    v = tempImageView;
                    setImageView( position, (FinalPhoto)tempImageView );
                 }

                
                // 0 1 2 3 4 5 6，当前 2，释放 0 和 4
                recyleOtherBitmap(position);
            }
            return v;
        }

        /**
         * Bitmaps two positions away are recycled and set to null, and downloads one position away
         * are cancelled, so only the shown photo keeps loading. The neighbours' bitmaps stay in
         * memory.
         */
        private void recyleOtherBitmap(int position) {
            int iPrePosition = position - 2;
            if ( iPrePosition >= 0 ) {
                ImageBean imageBean = mImageBeans.get(iPrePosition);
                if ( imageBean.bitmap != null ) {
                    imageBean.bitmap.recycle();
                    imageBean.bitmap = null;
                }
            }

            int iNextPosition = position + 2;
            if ( iNextPosition < mImageBeans.size() ) {
                ImageBean imageBean = mImageBeans.get(iNextPosition);
                if ( imageBean.bitmap != null ) {
                    imageBean.bitmap.recycle();
                    imageBean.bitmap = null;
                }
            }

            /******************************cancel AsyncTask***************************************************/
            
            iPrePosition = position - 1;
            if ( iPrePosition >= 0 ) {
                ImageBean imageBean = mImageBeans.get(iPrePosition);
                if ( imageBean.task != null ) {
                    imageBean.task.cancel(true);
                }
            }

            iNextPosition = position + 1;
            if ( iNextPosition < mImageBeans.size() ) {
                ImageBean imageBean = mImageBeans.get(iNextPosition);
                if ( imageBean.task != null ) {
                    imageBean.task.cancel(true);
                }
            }
        }

        /**
         * Fills one FinalPhoto: a cached file is decoded and shown at once, otherwise a loading
         * placeholder is shown and a download is started that writes to the cache path.
         */
        private void setImageView(final int position, final FinalPhoto imageView )
        {
        	// Must match the what value set in imageDownloading, which uses the literal 10.
        	final int UPDATE_UI = 10; 
        	
        	// Created on the main thread, so progress updates sent from the download task are
        	// drawn on the UI thread.
        	Handler mHandler = new Handler()
        	{
        		@Override
        		public void handleMessage(Message msg) 
        		{
        			switch (msg.what)
        			{
        			case UPDATE_UI:
        				imageView.drawProgress(msg.arg1);
        				break;
        			}
        		}
        	};
        	
            ImageBean imageBean = mImageBeans.get(position);
            String strPath = Util.GetPhotoName(imageBean.url);
            // The cache path comes from Util.GetPhotoName, the same path the download is saved to
            // and saveToMyFloder copies from.
            Bitmap bitmap = ImageUtility.getBitmapFromLocalPath(strPath,1);
            if ( bitmap != null ) {
                imageBean.bitmap = null;
                imageBean.bitmap = bitmap;
                imageView.setImageBitmap(bitmap);
                return;
            }
            else
            {
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading);
            	imageView.setImageBitmap(bmp,true);
                AsyncImageDownloadTask task = getAsyncImageDownloadTask(position, imageBean, mHandler);
                
                // Stored on the bean so recyleOtherBitmap and later calls can cancel it.
                imageBean.task = task;
                task.download( imageBean.url, imageView, strPath);
            }
        }

        private AsyncImageDownloadTask getAsyncImageDownloadTask( final int position, final ImageBean imageBean,final Handler mHandler ) {
            // The listener keeps the downloaded bitmap on the bean and notifies the adapter, and
            // forwards progress as a what 10 message to the handler.
            AsyncImageDownloadTask.ImageDownloadListener listener = new AsyncImageDownloadTask.ImageDownloadListener() {

                @Override
                public void imageDownloadFailed(String imageUrl) {
                    
                }

                @Override
                public Bitmap imageDownloaded(String imageUrl, Bitmap downloadedImage) {
                    imageBean.bitmap = downloadedImage;
                    // Triggers a redraw of the gallery after the bitmap is stored on the bean.
                    mGalleryAdapter.notifyDataSetChanged();
                    return null;
                }

				@Override
				public void imageDownloading(ImageView imageView, int iProgress)
				{
					Message m = new Message();
					m.what = 10;
					m.arg1 = iProgress;
					mHandler.sendMessageDelayed(m, 0);
				}
            };
            
            // Any unfinished earlier download for the same bean is cancelled before a new task
            // replaces it.
            if ( imageBean.task != null && imageBean.task.isCancelled() == false ) {
                imageBean.task.cancel(true);
            }
            AsyncImageDownloadTask task = new AsyncImageDownloadTask(null, listener);
            return task;
        }

      
    }
    
    
    /**
     * Chooses the flower image for the photo at mIndex_: full when its status is 1, empty
     * otherwise. A URL missing from the map is added with 0. Nothing happens when there is no
     * flower button or the index is out of range.
     */
    private void setCurrentFlowerStatus() {
        if(mIndex_ > -1 && mImageURL != null && mIndex_ < mImageURL.size()) {
            if(mFlowerStatus != null && mFlowerView != null) {
                //取得当前图片的url对应的状态
                if(mFlowerStatus.containsKey(mImageURL.get(mIndex_))) {
                    Integer status = mFlowerStatus.get(mImageURL.get(mIndex_));
                    // The Integer is unboxed here, which works because every value stored in the
                    // map is 0 or 1.
                    if(status == 0) {
                        Drawable grey_outside = getResources().getDrawable(R.drawable.photo_love);
                        mFlowerView.setDefaultImage(grey_outside);
                    }
                    else {
                        Drawable outside = getResources().getDrawable(R.drawable.photo_love_full);
                        mFlowerView.setDefaultImage(outside);
                    }
                } else {
                    //如果url无状态
                    Drawable grey_outside = getResources().getDrawable(R.drawable.photo_love);
                    mFlowerView.setDefaultImage(grey_outside);
                    //初始化
                    mFlowerStatus.put(mImageURL.get(mIndex_), 0);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.public_titlebar_leftbtn://返回上级页面
            finish();
            break;
        case R.id.public_titlebar_rightbtn://保存图片
            // Saves the photo the gallery currently shows, not necessarily mIndex_.
            saveToMyFloder();
            
            break;
        case R.id.photo_comment://评论
            // Commenting requires a login; otherwise a login dialog is shown.
            boolean ret = isLoginOK();	
            if (ret == false){
            	popupLoginDialog("51空间", "请登录后继续操作");
            }
            else{
            	Intent intent = new Intent(this, TextBlog.class);
                intent.putExtra("type", 51);
                intent.putExtra("uin", mUin_);
                // Without a photo id for the current position, the comment screen is not opened at
                // all.
                if(mImageIds != null && mIndex_ != -1 && mIndex_ < mImageIds.size()){
                    intent.putExtra("photoid", mImageIds.get(mIndex_));
                }else{
                    Log.e("yaoj","missing pid!!!");
                    break;
                }	
                startActivity(intent);				
            }
            break;
        case R.id.photo_love://小红花
            boolean ret4 = isLoginOK();	
            if (ret4 == false){
            	popupLoginDialog("51空间", "请登录后继续操作");
            }
            else{
            	// A photo already marked 1 gets a notice instead of a second request;
            	// Integer.valueOf(1).equals avoids unboxing a missing value.
            	if(mFlowerStatus != null && mIndex_ > -1 && mIndex_ < mImageURL.size()
            	        && Integer.valueOf(1).equals(mFlowerStatus.get(mImageURL.get(mIndex_)))) {
                    Util.ShowTips(this, "已经送过小红花了");
                } else {
                    // A request is sent only when a photo id exists for the current position.
                    if(mImageIds != null && mIndex_ != -1 && mIndex_ < mImageIds.size()){
                        // The returned id is kept so the handler can match the reply to this
                        // request, and the index so it marks the photo the flower was sent for.
                        mFlowerIndex = mIndex_;
                        mFlowerTask = lightBloggingServices.getInstance().sendFlower(mFlowerHandler, mUin_,
                                mImageIds.get(mIndex_), phototype);
                        
                    }
                }				
            }			
            break;
        default:
            break;
        }
    }

    /**
     * Copies the cached file for the shown photo to the path from Util.GetPhotoName2, then asks
     * the media scanner to index the copy. Nothing happens when the photo has not been cached yet.
     */
    private void saveToMyFloder(){
        
        
        
        View v = mSwitcher.getSelectedView();
        int index = mSwitcher.getPositionForView(v);

        String url_str = mImageURL.get(index);
        String fromStr = Util.GetPhotoName(url_str);
        
        File fromfile = new File(fromStr);
        if (fromfile.exists())
        {
            String toStr = Util.GetPhotoName2(url_str);
            String strTempToName = toStr;
            
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(fromfile);
                
                // The destination folder must exist before FileOutputStream opens the file.
                createFolder(strTempToName);
                
                fos = new FileOutputStream(strTempToName);
                byte[] tempData = new byte[8192];
                int len=0;
                
                // Copies in 8192-byte blocks until read returns -1 at end of file.
                while((len=fis.read(tempData,0,8192))>=0)
                {
                    fos.write(tempData, 0, len);
                    fos.flush();
                }
                
                fos.close();
                fis.close();
                
                Util.ShowTips(this, "保存图片成功(" + toStr + ")");
                
                
                final String action = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";

                File scanfile = new File(toStr);
                Uri uri;

                uri= Uri.fromFile(scanfile);

                // The media scanner broadcast makes the copied file visible to other apps.
                final Intent intent = new Intent(action, uri);

                this.sendBroadcast(intent);
                
            } catch (Exception e) {
                // Any failure in the copy is printed and no success tip is shown; the finally
                // block closes both streams again, which has no effect on streams already closed.
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try { fos.close(); } catch (Exception e) { }
                }
                if (fis != null) {
                    try { fis.close(); } catch (Exception e) { }
                }
            }
        }

    }

    /**
     * Creates every missing folder on the path up to the last '/': "/sdcard/a/b.jpg" gives
     * "/sdcard/a/".
     */
    private void createFolder(String savePathNameString){

        int end = savePathNameString.lastIndexOf('/');
        String path = savePathNameString.substring(0,end +1);
        File isfile = new File(path);

        if (!isfile.exists())
        {
            isfile.mkdirs();
        }
    }


    @Override
    public void onSingleTopClick() {
        View toolbar = findViewById(R.id.toolbar);
        if(mUin_ != null)
        {
        	// Both bars are hidden only if both are visible; any other state shows both. INVISIBLE
        	// keeps their layout space.
        	if(toolbar.getVisibility() == View.VISIBLE && mBottomBar.getVisibility() == View.VISIBLE) {
        		toolbar.setVisibility(View.INVISIBLE);
        		mBottomBar.setVisibility(View.INVISIBLE);
        	} else {
        		toolbar.setVisibility(View.VISIBLE);
        		mBottomBar.setVisibility(View.VISIBLE);
        	}
        }
        else
        {
        	// Without a bottom bar, only the toolbar toggles, and GONE also releases its space.
        	if (toolbar.getVisibility() == View.VISIBLE) {
        		toolbar.setVisibility(View.GONE);
        	} else {
        		toolbar.setVisibility(View.VISIBLE);
        	}
        }
    }
    
    /**
     * Per-photo state shared by the adapter and the download listener: the URL, the decoded bitmap
     * (null when not loaded or recycled), and the running download.
     */
    class ImageBean {
        private String url;
        private Bitmap bitmap;
        private AsyncTask task;
    }
   
    
}
