/*
 * Lets the user compose a photo post of up to three images and up to 800 characters of text with
 * inline emotion icons, then upload it to the main blog or to a chosen group blog. Photos come
 * from the camera, the gallery or a share intent, and each path first goes through the effect
 * screen; it only enters the ImageAdapter when that screen answers with result code 10. The send
 * button builds a file list and passes it, with a progress listener, to lightBloggingServices,
 * whose replies arrive on mHttpHandler and drive the progress dialog and the closing of the
 * screen. Unsent text and up to three photo paths can be kept per user in SharedPreferences and
 * restored on the next launch.
 */
package com.mirevo.lightBlogging.ui.writeblog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.BlogArray;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.LoginedUserInfo;
import com.mirevo.lightBlogging.beans.QunBaseInfo;
import com.mirevo.lightBlogging.common.CustomMultiPartEntity;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.common.lightBloggingApp;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.CustomCheckBox;
import com.mirevo.lightBlogging.ui.publicactivity.photoprocess.PhotoSpecialEffect;
import com.mirevo.lightBlogging.utils.Util;
import com.mirevo.lightBlogging.utils.image.ImageUtility;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Activity whose state lives in fields shared by click handlers, dialog callbacks and two
 * Handlers; both Handlers are created from onCreate, so their messages are handled on the UI
 * thread.
 */
public class PhotoBlog extends BaseActivity implements View.OnClickListener {

    /**
     * Upload progress dialog; ShowImgProgressDialog replaces it, and a final server response
     * dismisses it.
     */
    private AlertDialog mPd = null;
    /**
     * True means the post is hidden. Set from the unchecked state of the first privacy box at send
     * time, or from the PrivateSetting result.
     */
    private boolean bHide_ = false;
    /**
     * True means comments are hidden; derived the same way as bHide_, from the second privacy box.
     */
    private boolean bHideComment_ = false;
    private GridView mGridView = null;
    private EditText mEditText = null;
    private Gallery mGallery = null;
    private ImageAdapter mAdapter = null;
    private Handler mHttpHandler = null;
    /**
     * -1 until the user picks a target, 0 for the main blog, and n >= 1 for entry n-1 of the
     * DataCenter group list. Any value <= 0 sends to the main blog.
     */
    private int mSelectBlogIndex = -1;
    private Handler mQunBlogHandler = null;
    /**
     * Used only for its intrinsic width and height, which are the target size for gallery
     * thumbnails.
     */
    private Drawable mAddPhoto;
    /**
     * Cleared after a successful post, so the back key and left button then skip the draft prompt.
     */
    private boolean needSaveDraft = true;
    private MediaPlayer mMedia = null;
    private ProgressBar dialogProgressBar;
    private TextView dialogProgressView;
    /**
     * Sum of the lengths of the files actually uploaded; the denominator for the percent shown in
     * the dialog.
     */
    private long totalUploadFileSize;

    /**
     * Request codes that onActivityResult uses to tell the camera, the picker, the privacy screen
     * and the effect screen apart.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 0;
    private static final int PICK_PHOTO_REQUEST_CODE = 1;
    private static final int PRIVTE_SETTING_REQUEST_CODE = 2;
    private static final int PHOTO_PROCESS_REQUEST_CODE = 3;
    /**
     * Result code the effect screen must return for its "path" extra to be added as a photo; any
     * other code adds nothing.
     */
    private static final int PHOTO_PROCESS_NEW_RESULT_CODE = 10;

    /**
     * Camera output directory, DCIM under the external storage root; doTakePhoto creates it when
     * missing.
     */
    public static final File PHOTO_DIR = new File(android.os.Environment.getExternalStorageDirectory()+"/DCIM");
    /**
     * Matches the three photo slots that CacheBlog and RemoveCache store in a draft.
     */
    public static final int MAX_PHOTO_COUNT = 3;

    /**
     * Set just before the camera intent starts; onActivityResult prefers this file over the URI
     * the camera returns.
     */
    private static File mCurrentTakePhotoFile;

    /**
     * Time in ms of the last progress message sent, used to allow at most one message per 500 ms.
     */
    private long delayTime;// 延迟

    /**
     * True only when the activity was started by ACTION_SEND; several paths use it to skip the
     * draft logic.
     */
    private boolean isOnShare() {
        Intent intent = getIntent();
        String action = intent.getAction();
        return Intent.ACTION_SEND.equals(action);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.photoblog);
        showLeft();
        setLeftClickListener(this);

        // Created once and replayed by PlaySound after each successful post; released in
        // onDestroy.
        mMedia = MediaPlayer.create(this, R.raw.postok);

        String title = Util.getCurrentUserName();
        if (title != null)
            setTitle(title);

        mAddPhoto = getResources().getDrawable(R.drawable.photoblog_addphoto);
        setRightTitle("发表");
        setRightClickListener(this);
        SetMiddleClickListener(this);

        // The returned drawable is not stored.
        this.getResources().getDrawable(R.drawable.photoblog_addphoto);

        mEditText = (EditText) findViewById(R.id.textinput);
        mEditText.setOnClickListener(this);

        // The emotion inserter checks the same 800 limit itself, so a whole code is either added
        // or not added at all.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});

        mGallery = (Gallery) findViewById(R.id.gallary);
        mAdapter = new ImageAdapter(this);
        mGallery.setAdapter(mAdapter);

        mGridView = (GridView) findViewById(R.id.emotion);
        // Needs mGridView assigned on the line above, because it sets the grid's adapter and click
        // handler.
        CreateEmotionWindow();

        ImageButton sendBtn = (ImageButton) findViewById(R.id.chooseface);
        sendBtn.setOnClickListener(this);

        ImageButton shareBtn = (ImageButton) findViewById(R.id.privatesetting);
        shareBtn.setOnClickListener(this);
        // A long press opens the full privacy screen; its choices come back to the two boxes.
        shareBtn.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                startActivityForResult(new Intent(PhotoBlog.this, PrivateSetting.class), PRIVTE_SETTING_REQUEST_CODE);
                return true;
            }
        });

        ImageButton photoBtn = (ImageButton) findViewById(R.id.addphoto);
        photoBtn.setOnClickListener(this);

        // The handler must exist before any send, since the upload listener and the service post
        // to it.
        makeHttpHandle();

        // Shared launches go straight to the effect screen, so the draft check and the chooser are
        // skipped for them. The share's account is set first, so the group list is asked with it.
        checkOnShare();
        fetchGroupBlog();
        if (!isOnShare())
            CheckCache();

    }

    /**
     * Reads only whether a draft text key exists for the current user; with one it offers restore,
     * new or delete, and otherwise it opens the photo chooser right away. Without a logged-in user
     * it returns and nothing is shown.
     */
    private void CheckCache() {
        LoginedUserInfo loginInfo = DataCenter.GetInstance().getCurLoginedUser();
        if (loginInfo == null) {
            return;
        }

        int uin = loginInfo.iUin_;

        String strPhotoPreferenceName = getResources().getString(R.string.cacheblog_photo_preference_name);
        String strTextPreferenceKey = getResources().getString(R.string.cacheblog_text_preference_key);
        // The user's uin is appended to the key, so each account has its own draft; uin 1234 gives
        // the text key followed by "1234".
        String strKey = strTextPreferenceKey + uin;

        SharedPreferences preferences = getSharedPreferences(strPhotoPreferenceName, 0);
        if (preferences.contains(strKey)) {
            popupAlertDialog2("51空间", "您有未处理的说说草稿", false);
        } else {
            this.showDialog(CHOOSE_PHOTO_DIALOG);
        }
    }

    /**
     * For an ACTION_SEND launch, uses the latest account stored in the DB; with none it shows a
     * tip and finishes. A stream extra is resolved to a file path, and only image files are sent
     * to the effect screen, after which the service is given that account's key and token. Text
     * shares are only logged.
     */
    private void checkOnShare() {
        Intent intent = getIntent();
        if (isOnShare()) {
            lightBloggingApp app = (lightBloggingApp) getApplication();
            app.SetExit(false);

            LoginedUserInfo user = DataCenter.GetInstance().getLatestLoginAccountFromDB(this);
            if (user != null) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey(Intent.EXTRA_STREAM)) {
                    try {
                        Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);

                        String path = getRealPathFromURI(uri);
                        Log.i("dev1", "path: " + path);

                        if (ImageUtility.IsImageFile(path)) {
                            startPhotoEffectActivity(path);
                            lightBloggingServices.getInstance().SetParams(user.strConsumerKey, user.strAccessToken);
                        }
                    } catch (Exception e) {
                        Log.e(getClass().getName(), e.toString());
                        finish();
                    }

                } else if (bundle.containsKey(Intent.EXTRA_TEXT)) {
                    Log.i("dev2", "Intent.EXTRA_TEXT");
                }
            } else {
                Util.ShowTips(this, "没有可用的帐号");
                finish();
            }
        }
    }

    public String getRealPathFromURI(Uri contentUri) {
        String path;
        if (contentUri.toString().toLowerCase().startsWith("file://")) {
            path = contentUri.getPath();
        } else {
            // can post image
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, // Which columns to return
                    null, // WHERE clause; which rows to return (all rows)
                    null, // WHERE clause selection arguments (none)
                    null); // Order-by clause (ascending by name)
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * One handler serves two kinds of message: progress ticks (what 30, obj = bytes sent so far)
     * and the final response, which arrives as a HttpResponseCommon parcel under
     * "apache.httputil.async.result".
     */
    private void makeHttpHandle() {
        mHttpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                HttpResponseCommon rsp = (HttpResponseCommon) bundle
                        .getParcelable("apache.httputil.async.result");

                // 百分比
                if (msg.what == 30) {
                    int currentPr = Util.praseInt(msg.obj.toString());
                    // Example: 150000 of 600000 bytes gives 25. The value is capped at 100 in case
                    // the transferred count passes the summed file lengths.
                    long per = (currentPr * 100L) / totalUploadFileSize;
                    if (per > 100) {
                        per = 100;
                    }
                    dialogProgressBar.setProgress((int) per);
                    dialogProgressView.setText(per + "%");
                }

                // Progress ticks carry no parcel, so rsp is null for them and only the block above
                // runs.
                if (rsp != null) {
                    if (mPd != null && mPd.isShowing()) {
                        mPd.dismiss();
                    }

                    // errNo_ 0 logs an analytics event, plays the sound, shows a tip and closes
                    // the screen. Any other value logs a failure event and shows a tip, and the
                    // screen stays open with its photos.
                    if (rsp.errNo_ == 0) {
                        // umeng statistic
                        MobclickAgent.onEvent(PhotoBlog.this, "1003", "发照片成功次数");

                        PlaySound();

                        Util.ShowTips(PhotoBlog.this, "发表成功！");
                        needSaveDraft = false;
                        finish();
                    } else {
                        // umeng statistic
                        MobclickAgent.onEvent(PhotoBlog.this, "1003", "发照片失败次数");
                        Util.ShowTips(PhotoBlog.this, "对不起，发表失败！");
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Reuses the group list cached in DataCenter and fetches only when that list is null or empty.
     * The down arrow appears only when groups exist, because the title menu is of use only then.
     */
    private void fetchGroupBlog() {
        if (DataCenter.GetInstance().GetBlogList() == null || DataCenter.GetInstance().GetBlogList().size() == 0) {
            makeGroupBlogHandle();
            lightBloggingServices.getInstance().fetchMyBlogList(mQunBlogHandler);
        } else {
            if (DataCenter.GetInstance().GetBlogList().size() > 0) {
                SetMiddleIcon(R.drawable.photoblog_arrow_down);
            }
        }
    }

    private void makeGroupBlogHandle() {
        mQunBlogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                HttpResponseCommon rsp = (HttpResponseCommon) bundle
                    .getParcelable("apache.httputil.async.result");

                if (rsp != null) {
                    if (rsp.errNo_ == 0) {
                        if (rsp.additionPart_ != null) {
                            BlogArray blogarray = (BlogArray) rsp.additionPart_;
                            // An empty list is stored too; fetchGroupBlog treats empty as missing,
                            // so it asks again on the next launch.
                            DataCenter.GetInstance().SetBlogList(blogarray.blogList_);
                            if (blogarray.blogList_ != null && blogarray.blogList_.size() > 0) {
                                SetMiddleIcon(R.drawable.photoblog_arrow_down);
                           }
                        }
                    }
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * 点击侦听器
     */
    public void onClick(View v) {
        // Dispatches every click registered in onCreate, including the title bar's left, middle
        // and right buttons.
        switch (v.getId()) {
            case R.id.titleView:
                ShowSpinnerDialog();
                break;
            case R.id.addphoto:
                // 添加照片
                if (mAdapter.GetPhotoList().size() < MAX_PHOTO_COUNT) {
                    showDialog(CHOOSE_PHOTO_DIALOG);
                } else {
                    Util.ShowTips(this, "每次最多不能超过" + MAX_PHOTO_COUNT + "张图片");
                }
                break;
            case R.id.textinput: {
                // Tapping the text box hides both the emotion grid and the privacy row.
                if (mGridView != null)
                    mGridView.setVisibility(View.INVISIBLE);

                // PrivateSetting Line
                LinearLayout setting = (LinearLayout) findViewById(R.id.privatesetting_line);
                setting.setVisibility(View.INVISIBLE);
            }
                break;
            case R.id.chooseface: {

                // 表情框
                if (mGridView.getVisibility() != View.VISIBLE) {
                    mGridView.setVisibility(View.VISIBLE);

                    // PrivateSetting Line
                    LinearLayout setting = (LinearLayout) findViewById(R.id.privatesetting_line);
                    setting.setVisibility(View.INVISIBLE);

                } else {
                    mGridView.setVisibility(View.INVISIBLE);
                }

                // 隐藏小键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
                break;
            case R.id.privatesetting: {
                // 私密设置
                LinearLayout setting = (LinearLayout) findViewById(R.id.privatesetting_line);
                // Toggles the privacy row; opening it removes the emotion grid with GONE, while
                // closing the row only makes it INVISIBLE.
                if (setting.getVisibility() != View.VISIBLE) {
                    mGridView.setVisibility(View.GONE);

                    // PrivateSetting Line
                    setting.setVisibility(View.VISIBLE);
                } else {
                    setting.setVisibility(View.INVISIBLE);
                }

                // 隐藏小键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }

                break;
            case R.id.public_titlebar_leftbtn:
                // Same rule as onKeyDown: the draft prompt appears only on a normal launch, when
                // needSaveDraft is set and there is text or at least one photo; otherwise the
                // screen closes.
                if (!isOnShare()) {
                    String strMessage = mEditText.getText().toString();
                    if (needSaveDraft
                        && (!strMessage.equals("") || mAdapter.GetPhotoList().size() > 0)) {
                        popupAlertDialog2("51空间", "您的说说尚未发表，是否存为草稿？", true);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.public_titlebar_rightbtn:

                // 检查是否有图片
                if (mAdapter == null || mAdapter.GetPhotoList() == null
                        || mAdapter.GetPhotoList().size() <= 0) {
                    Util.ShowTips(this, "请先添加图片");
                    return;
                }

                String strMessage = mEditText.getText().toString();

                // 私密设置
                CustomCheckBox custom = (CustomCheckBox) findViewById(R.id.setting_view_blog);
                bHide_ = !custom.checked();
                CustomCheckBox custom2 = (CustomCheckBox) findViewById(R.id.setting_view_blogcomment);
                bHideComment_ = !custom2.checked();

                ArrayList<String> photolist = mAdapter.GetPhotoList();
                File tmpFile;
                ArrayList<File> files = new ArrayList<File>();
                totalUploadFileSize = 0;
                // Missing or empty files are dropped silently and are not counted; for example two
                // 300 KB photos and one missing path upload two files with a total of 600 KB.
                for (String path : photolist) {
                    tmpFile = new File(path);
                    if (tmpFile.exists() && tmpFile.length() > 0) {
                        files.add(tmpFile);
                        totalUploadFileSize += tmpFile.length();
                        Log.i("photoblog", "----totalUploadFileSize----" + totalUploadFileSize);
                    }
                }

                ShowImgProgressDialog("51空间", "正在发表...");

                // The listener receives the running byte count, which it passes to mHttpHandler as
                // what-30 messages.
                CustomMultiPartEntity.ProgressListener imgUploadListener = new CustomMultiPartEntity.ProgressListener() {
                    public void transferred(long num) {

                        if (totalUploadFileSize > 0) {
                            // 发送ui中 专门用于更新
                            if (num > 0) {

                                // 减少发送频率
                                long currentTime = System.currentTimeMillis();
                                // With 500 ms throttling, a 10 s upload sends about 20 ticks; the
                                // tick where num reaches the total is always sent so the bar can
                                // show 100%.
                                if (currentTime - delayTime > 500
                                        || num >= totalUploadFileSize) {
                                    Log.i("photoblog", "----num----" + num);
                                    delayTime = currentTime;
                                    Message msg = new Message();
                                    msg.what = 30;
                                    msg.obj = num;
                                    mHttpHandler.sendMessage(msg);
                                }
                            }
                        } else {
                            if (mPd.isShowing()) {
                                mPd.dismiss();
                            }
                        }
                    }
                };

                // <= 0 covers both -1 (no choice made) and 0 (main blog entry), and only this path
                // passes the privacy flags.
                if (mSelectBlogIndex <= 0) {
                    Log.i("photoBlog", "---------sendImageTwitter--------");
                    lightBloggingServices.getInstance().sendImageTwitter(mHttpHandler,
                        strMessage, bHide_, bHideComment_, files, imgUploadListener);
                } else {
                    Log.i("photoBlog", "---------sendImageToQunBlog--------");

                    // 检查是否存在
                    String strQunBlogName = GetQunBlogName();
                    if (strQunBlogName != null) {
                        boolean bFlag = false;
                        // Group posts always send false for both flags; ShowSpinnerDialog hides
                        // the privacy button while a group is chosen.
                        boolean bBFlag = false;
                        lightBloggingServices.getInstance().sendImageToQunBlog(mHttpHandler,
                            strQunBlogName, strMessage, bFlag, bBFlag, files, imgUploadListener);
                    }
                }

                break;
        }
    }

    /**
     * Dismisses any previous dialog, builds a new AlertDialog and sets the custom layout as the
     * window content after show(), replacing the dialog's own layout. A null text falls back to a
     * default wait message.
     */
    private void ShowImgProgressDialog(String strTitle, String strText) {
        if (mPd != null)
            mPd.dismiss();

        View v = getLayoutInflater().inflate(R.layout.dialog_photo_blog_item_view, null);
        // Kept in fields so mHttpHandler can update the bar and the percent label.
        dialogProgressBar = (ProgressBar) v.findViewById(R.id.dialog_progressbar);
        dialogProgressView = (TextView) v.findViewById(R.id.dialog_progressview);

        mPd = new AlertDialog.Builder(this).create();
        if (strTitle != null)
            ((TextView) v.findViewById(R.id.dialog_title)).setText(strTitle);

        if (strText == null)
            ((TextView) v.findViewById(R.id.dialog_message)).setText("请等待...");
        else
            ((TextView) v.findViewById(R.id.dialog_message)).setText(strText);

        mPd.show();
        Window window = mPd.getWindow();
        window.setContentView(v);
    }

    /**
     * Maps the 1-based menu choice to its group entry; choice 2 reads blogList.get(1) and returns
     * its gaccount.
     */
    private String GetQunBlogName() {
        ArrayList<QunBaseInfo> blogList = DataCenter.GetInstance().GetBlogList();
        String strQunBlogName = null;

        if (blogList != null && blogList.size() > 0) {
            QunBaseInfo qunInfo = blogList.get(mSelectBlogIndex - 1);
            strQunBlogName = qunInfo.gaccount;
        }

        return strQunBlogName;
    }

    /**
     * Builds names of the form "IMG yyyy-MM-dd HH-mm-ss.jpg" from the current time, so two photos
     * taken within the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG 'yyyy-MM-dd HH-mm-ss'.jpg'");
        String sss = dateFormat.format(date);
        return sss;
    }

    /**
     * Needs mounted external storage and a DCIM directory that exists or can be created; each
     * failure shows a toast and returns. The camera is told to write into mCurrentTakePhotoFile.
     */
    private void doTakePhoto() {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
            Toast.makeText(this, "没有SD卡！", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            if (!PHOTO_DIR.exists()) {
                if (!PHOTO_DIR.mkdirs()) {
                    Toast.makeText(this, "目录创建失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            mCurrentTakePhotoFile = new File(PHOTO_DIR, getPhotoFileName());

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentTakePhotoFile));
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
        } catch (Exception e) {
            Log.e("photoblog", e.toString());
            Toast.makeText(this, "无法启动相机！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a system chooser over every app that can pick an image; the result arrives under
     * PICK_PHOTO_REQUEST_CODE.
     */
    private void doPickPhoto() {
        Intent localIntent3 = new Intent("android.intent.action.PICK");

        localIntent3.setType("image/*");
        Intent localIntent5 = Intent.createChooser(localIntent3, null);
        startActivityForResult(localIntent5, PICK_PHOTO_REQUEST_CODE);
        return;
    }

    /**
     * Dialog id used with showDialog in CheckCache and on the add-photo button.
     */
    public static final int CHOOSE_PHOTO_DIALOG = 1;

    /**
     * For CHOOSE_PHOTO_DIALOG the chooser is built and shown by popupDialog itself, and this
     * method returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case CHOOSE_PHOTO_DIALOG:
                popupDialog();
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Choice 0 starts the camera and choice 1 the picker; either choice closes the list, and the
     * neutral button only closes it.
     */
    private void popupDialog() {
        final String[] mItems = {"拍照上传", "手机相册上传"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择上传方式");

        builder.setSingleChoiceItems(mItems, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        doTakePhoto();
                        break;

                    case 1:
                        doPickPhoto();
                        break;
                }
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("取消", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a target list only when groups are cached: item 0 is the main blog and items 1..n are
     * the group names. The arrow points up while the list is open and back down after a choice or
     * a cancel.
     */
    private void ShowSpinnerDialog() {

        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                ArrayList<QunBaseInfo> blogList = DataCenter.GetInstance().GetBlogList();
                // Positions range from 0 to blogList.size(), because of the extra main-blog item,
                // so each valid choice passes this check.
                if (blogList != null && i <= blogList.size()) {
                    mSelectBlogIndex = i;

                    // Choosing the main blog restores the user name as the title and shows the
                    // privacy button; choosing a group shows its name and hides both the button
                    // and the privacy row.
                    if (mSelectBlogIndex == 0) {
                        String title = Util.getCurrentUserName();
                        if (title != null) {
                            setTitle(title);
                            setPrivateSettingButton(View.VISIBLE);
                        }
                    } else {
                        setTitle(blogList.get(i - 1).gname);
                        setPrivateSettingButton(View.INVISIBLE);
                        LinearLayout setting = (LinearLayout) findViewById(R.id.privatesetting_line);
                        setting.setVisibility(View.INVISIBLE);
                    }

                    SetMiddleIcon(R.drawable.photoblog_arrow_down);
                }
            }
        };

        ArrayList<QunBaseInfo> blogList = DataCenter.GetInstance().GetBlogList();
        if (blogList != null && blogList.size() != 0) {
            SetMiddleIcon(R.drawable.photoblog_arrow_up);

            // One slot more than the groups: two groups give three items.
            String[] menuItem = new String[blogList.size() + 1];
            String title = Util.getCurrentUserName();
            if (title != null)
                menuItem[0] = title + "(主博客)";
            else
                menuItem[0] = title;

            int i = 1;
            for (QunBaseInfo info : blogList) {
                menuItem[i++] = info.gname;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("发布到：");
            builder.setSingleChoiceItems(menuItem, i, l);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    SetMiddleIcon(R.drawable.photoblog_arrow_down);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Entry i of the chat_face_index array is the text code for drawable "face(i+1)". A tap
     * replaces the current selection with that code, carrying an ImageSpan, so the text keeps the
     * code while the box shows the icon.
     */
    private void CreateEmotionWindow() {
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.chat_face_index, android.R.layout.simple_spinner_item);

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < adapter.getCount(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("Face", getResources().getIdentifier("face" + (i + 1), "drawable",
                "com.mirevo.lightBlogging"));
            lstImageItem.add(map);
        }

        SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.emotion_grid,
            new String[]{"Face"}, new int[]{R.id.emotion_face});
        mGridView.setAdapter(saImageItems);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int nStart = mEditText.getSelectionStart();
                int nEnd = mEditText.getSelectionEnd();

                String string = (String) adapter.getItem(arg2);
                // The new length is the current length plus the code, minus the selected text
                // being replaced. Example: 790 characters, no selection and a 12-character code
                // give 802, so nothing is inserted.
                if (mEditText.getText().length() + string.length() - (nEnd - nStart) <= 800) {

                    SpannableString ss = new SpannableString(string);
                    Drawable d = getResources().getDrawable(
                        getResources().getIdentifier("face" + (arg2 + 1), "drawable",
                            "com.mirevo.lightBlogging"));
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                    ss.setSpan(span, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mEditText.getText().replace(nStart, nEnd, ss);
                }
            }
        });
    }

    /**
     * Holds photo file paths in the order they were added and shows each as a thumbnail with a
     * close button. getItem returns the position, not the path.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext = null;
        private ArrayList<String> mPathList = new ArrayList<String>();
        private DisplayMetrics m_dm = new DisplayMetrics();

        public ImageAdapter(Context c) {
            mContext = c;
            PhotoBlog.this.getWindowManager().getDefaultDisplay().getMetrics(m_dm);
        }

        /**
         * Appends a path without checking the count or whether the file exists.
         */
        public void AddPhoto(String bitmap) {
            mPathList.add(bitmap);
        }

        public void RemovePhoto(int index) {
            mPathList.remove(index);
        }

        /**
         * Returns the live list, not a copy; the send, draft and count code all read it directly.
         */
        public ArrayList<String> GetPhotoList() {
            return mPathList;
        }

        public int getCount() {
            int nCount = mPathList.size();
            return nCount;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Asks before a removal; confirming removes the path at imgIndex, moves the gallery to the
         * last item and refreshes the views.
         */
        private void popupAlertDialog2(String titleText, String message, int imgIndex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(titleText);
            builder.setMessage(message);
            builder.setInverseBackgroundForced(true);

            final int position2 = imgIndex;
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    // remove one photo
                    RemovePhoto(position2);
                    onPhotoRemoved(position2);
                    notifyDataSetChanged();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        /**
         * Each call decodes the file again at the add-photo drawable's size. When the decode gives
         * null, the view is returned without a new image or click handler.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.include_photo_blog_item_list,
                    null);
            }

            Bitmap bitmap = ImageUtility.getResizedBitmap(mPathList.get(position),
                (int) mAddPhoto.getIntrinsicWidth(), (int) mAddPhoto.getIntrinsicHeight(),
                1);

            if (bitmap != null) {
                ImageView photoImage = (ImageView) convertView
                    .findViewById(R.id.photo_blog_image);
                photoImage.setImageBitmap(bitmap);

                ImageView photoBtn = (ImageView) convertView
                    .findViewById(R.id.photo_blog_close_btn);
                // The position is stored on the close button, and the click handler reads it back
                // from the view's tag.
                photoBtn.setTag(Integer.valueOf(position));

                photoBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int imgIndex = (Integer) v.getTag();
                        // remove this image
                        popupAlertDialog2("51空间", "确定要删除这张图片吗？", imgIndex);
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Selects the last remaining item; with an empty adapter the selection is left unchanged.
     */
    public void onPhotoRemoved(int position) {
        if (mAdapter != null) {
            int nTotal = mAdapter.getCount();

            if (nTotal > 0) {
                mGallery.setSelection(nTotal - 1);
            }
        }
    }

    /**
     * Selects the newest item, the last one in the list.
     */
    public void onPhotoAdded() {
        if (mAdapter != null) {
            int nTotal = mAdapter.getCount();
            mGallery.setSelection(nTotal - 1);
        }
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved before the prefix
     * check; for example "<dataDir>/../<dataDir name>/x" counts as inside. A null path counts as
     * outside, but a path that cannot be resolved counts as inside and is refused.
     */
    private boolean isPrivateAppFile(String path) {
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Paths inside the app's data directory are only logged and go no further; other paths go to
     * the effect screen as "bitmap_filepath".
     */
    private void startPhotoEffectActivity(String path) {
        if (isPrivateAppFile(path)) {
            Log.e("dev3", "rejected path: " + path);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.putExtra("bitmap_filepath", path);
            intent.setClass(PhotoBlog.this, PhotoSpecialEffect.class);

            startActivityForResult(intent, PHOTO_PROCESS_REQUEST_CODE);
        } catch (Exception e) {
            Log.e("dev3", "error:" + e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            // Prefers the file the camera was told to write, and falls back to a URI in the result
            // data when that file does not exist.
            if (mCurrentTakePhotoFile != null && mCurrentTakePhotoFile.exists()) {
                startPhotoEffectActivity(mCurrentTakePhotoFile.getAbsolutePath());
            } else if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    String path = getRealPathFromURI(uri);
                    startPhotoEffectActivity(path);
                }
            }
        } else if (PICK_PHOTO_REQUEST_CODE == requestCode) {
            // A content URI is resolved through the MediaStore DATA column; a file URI is used
            // only when it names an image file; any other scheme is logged and ignored.
            if (null != data) {
                Uri uri = data.getData();
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if (scheme != null && scheme.equals("content")) {
                        // can post image
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, proj, // Which columns to
                            // return
                            null, // WHERE clause; which rows to return (all rows)
                            null, // WHERE clause selection arguments (none)
                            null); // Order-by clause (ascending by name)
                        int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();

                        String path = cursor.getString(column_index);

                        startPhotoEffectActivity(path);
                    } else if (scheme != null && scheme.equals("file")) {
                        // can post image
                        String path = uri.getPath();
                        if (ImageUtility.IsImageFile(path)) {
                            startPhotoEffectActivity(path);
                        }
                    } else {
                        Log.e("light_blogging", "writeandreply onActivityResult scheme " + scheme);
                    }
                }
            }
        } else if (PRIVTE_SETTING_REQUEST_CODE == requestCode) {
            // The privacy screen's choices are written back into the two boxes as their negations,
            // since a checked box means visible.
            if (data != null) {
                bHide_ = data.getBooleanExtra("hide", false);
                bHideComment_ = data.getBooleanExtra("hidecomment", false);
                ((CustomCheckBox) findViewById(R.id.setting_view_blog)).setChecked(!bHide_);
                ((CustomCheckBox) findViewById(R.id.setting_view_blogcomment)).setChecked(!bHideComment_);
            }
        } else if (PHOTO_PROCESS_REQUEST_CODE == requestCode) {
            // Only result code 10 adds a photo; the list is refreshed in every case.
            if (resultCode == PHOTO_PROCESS_NEW_RESULT_CODE) {
                String path = data.getStringExtra("path");
                mAdapter.AddPhoto(path);
            }
            Log.i("photoblog", "----------mPathList---------" + mAdapter.mPathList.size());

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The back key offers a draft under the same rule as the left title button, and returns true
     * to keep the screen open while the dialog shows. Repeats of a held key and shared launches
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !isOnShare()) {
            String strMessage = mEditText.getText().toString();
            if (needSaveDraft
                && (!strMessage.equals("") || mAdapter.GetPhotoList().size() > 0)) {
                popupAlertDialog2("51空间", "您的说说尚未发表，是否存为草稿？", true);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks whether an existing draft should be overwritten: OK calls CacheBlog(false), which
     * writes without asking again; Cancel closes the screen without saving.
     */
    private void popupConfirmDialog(String titleText, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleText);
        builder.setMessage(message);
        builder.setInverseBackgroundForced(true);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                CacheBlog(false);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * bExit true builds the leave dialog (save draft, cancel, discard and close); false builds the
     * startup dialog (restore, write new, delete).
     */
    private void popupAlertDialog2(String titleText, String message, boolean bExit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleText);
        builder.setMessage(message);
        builder.setInverseBackgroundForced(true);

        if (bExit) {
            builder.setPositiveButton("存为草稿", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // try to cache the blog
                    CacheBlog(true);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("舍弃", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            builder.setPositiveButton("还原草稿", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    RemoveCache(true);
                }
            });

            builder.setNegativeButton("写新说说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    RemoveCache(false);
                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * With bAskForReplace set and a draft already stored, only the replace question is shown.
     * Otherwise the text and three photo slots are written and the screen closes.
     */
    private void CacheBlog(boolean bAskForReplace) {
        LoginedUserInfo loginInfo = DataCenter.GetInstance().getCurLoginedUser();
        if (loginInfo == null) {
            return;
        }

        int uin = loginInfo.iUin_;

        String strPhotoPreferenceName = getResources().getString(R.string.cacheblog_photo_preference_name);
        String strTextPreferenceKey = getResources().getString(R.string.cacheblog_text_preference_key);
        String strPhotoPreferenceKey = getResources().getString(R.string.cacheblog_photo_preference_key);

        String strTextKey = strTextPreferenceKey + uin;
        String strPhotoKey1 = strPhotoPreferenceKey + 1 + uin;
        String strPhotoKey2 = strPhotoPreferenceKey + 2 + uin;
        // String concatenation runs left to right, so with prefix P and uin 1234 the keys are
        // "P11234", "P21234" and "P31234".
        String strPhotoKey3 = strPhotoPreferenceKey + 3 + uin;

        SharedPreferences preferences = getSharedPreferences(strPhotoPreferenceName, 0);
        if (bAskForReplace && preferences.contains(strTextKey)) {
            popupConfirmDialog("51空间", "草稿已存在，是否替换？");
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(strTextKey, mEditText.getText().toString());

            ArrayList<String> photolist = mAdapter.GetPhotoList();

            // Unused slots are stored as empty strings, which RemoveCache reads as the end of the
            // photo list.
            String path1 = "";
            String path2 = "";
            String path3 = "";

            if (photolist.size() > 0) {
                path1 = photolist.get(0);

                if (photolist.size() > 1) {
                    path2 = photolist.get(1);

                    if (photolist.size() > 2) {
                        path3 = photolist.get(2);
                    }
                }
            }

            editor.putString(strPhotoKey1, path1);
            editor.putString(strPhotoKey2, path2);
            editor.putString(strPhotoKey3, path3);

            // commit writes synchronously, so the draft is stored before finish runs.
            editor.commit();

            Util.ShowTips(this, "已保存");
            finish();
        }
    }

    /**
     * bRestore true first loads the text and photos into the screen; in every case all four draft
     * keys are then removed, so a restored draft is no longer stored.
     */
    private void RemoveCache(boolean bRestore) {
        LoginedUserInfo loginInfo = DataCenter.GetInstance().getCurLoginedUser();
        if (loginInfo == null) {
            return;
        }

        int uin = loginInfo.iUin_;

        String strPhotoPreferenceName = getResources().getString(R.string.cacheblog_photo_preference_name);
        SharedPreferences preferences = getSharedPreferences(strPhotoPreferenceName, 0);

        String strPhotoPreferenceKey = getResources().getString(R.string.cacheblog_photo_preference_key);
        String strTextPreferenceKey = getResources().getString(R.string.cacheblog_text_preference_key);

        String strKey = strTextPreferenceKey + uin;
        String strPhotoKey1 = strPhotoPreferenceKey + 1 + uin;
        String strPhotoKey2 = strPhotoPreferenceKey + 2 + uin;
        String strPhotoKey3 = strPhotoPreferenceKey + 3 + uin;

        if (bRestore) {
            // restore blog

            String strText = preferences.getString(strKey, "");
            // Emotion codes in the saved text become icons again, and the cursor is moved to the
            // end.
            mEditText.setText(GetSpannableString(strText));
            mEditText.setSelection(mEditText.getText().toString().length(), mEditText.getText()
                .toString().length());

            String path1 = preferences.getString(strPhotoKey1, "");
            String path2 = preferences.getString(strPhotoKey2, "");
            String path3 = preferences.getString(strPhotoKey3, "");

            // The slots are nested, so path2 is only read when path1 is set and path3 only when
            // path2 is set. Files that no longer exist are skipped, but the next slot is still
            // checked.
            if (!path1.equals("")) {
                File file = new File(path1);
                if (file.exists()) {
                    mAdapter.AddPhoto(path1);
                }

                if (!path2.equals("")) {
                    file = new File(path2);
                    if (file.exists()) {
                        mAdapter.AddPhoto(path2);
                    }

                    if (!path3.equals("")) {
                        file = new File(path3);
                        if (file.exists()) {
                            mAdapter.AddPhoto(path3);
                        }
                    }
                }
            }

            mAdapter.notifyDataSetChanged();
        }

        {
            // remove the cache blog

            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(strKey);
            editor.remove(strPhotoKey1);
            editor.remove(strPhotoKey2);
            editor.remove(strPhotoKey3);
            editor.commit();
        }
    }

    /**
     * Finds each code that starts with "[img]face8/" and ends with ".gif[/img]"; 10 is the length
     * of that ending. Example: in "ab[img]face8/x.gif[/img]" the code spans 2 to posEnd+10. A code
     * missing from the emotion table stays as plain text, and an opening with no ending stops the
     * scan.
     */
    public SpannableString GetSpannableString(String string) {
        SpannableString spannable = new SpannableString(string);

        int nStart = 0;
        while (true) {
            int pos = string.indexOf("[img]face8/", nStart);

            if (pos < 0) {
                break;
            }

            int posEnd = string.indexOf(".gif[/img]", pos + 1);
            if (posEnd >= 0) {
                String strCode = string.substring(pos, posEnd + 10);
                Drawable d = GetEmotion(strCode);

                if (d != null) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                    spannable.setSpan(span, pos, posEnd + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                nStart = posEnd + 10;
            } else {
                break;
            }
        }

        return spannable;
    }

    /**
     * Linear search through the chat_face_index array, reloaded on each call; a match at index i
     * gives drawable face(i+1), and no match gives null.
     */
    private Drawable GetEmotion(String strCode) {
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.chat_face_index, android.R.layout.simple_spinner_item);

        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence strIndex = adapter.getItem(i);
            String str = strIndex.toString();

            if (strCode.equals(str)) {
                Drawable drawable = getResources().getDrawable(
                    getResources().getIdentifier("face" + (i + 1), "drawable",
                        "com.mirevo.lightBlogging"));
                return drawable;
            }
        }

        return null;
    }

    /**
     * Only the privacy button changes here; ShowSpinnerDialog hides the privacy row separately.
     */
    private void setPrivateSettingButton(int visibility) {
        ImageButton ib = (ImageButton) findViewById(R.id.privatesetting);
        ib.setVisibility(visibility);
    }

    /**
     * A player made by MediaPlayer.create starts prepared, but stop() moves it to the stopped
     * state, so prepare() must come before start(); this replays the sound from the beginning each
     * time.
     */
    private void PlaySound() {
        try {
            if (mMedia != null) {
                mMedia.stop();
            }
            mMedia.prepare();
            mMedia.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player so it no longer holds native resources after the screen
     * closes.
     */
    @Override
    protected void onDestroy() {
        if (mMedia != null) {
            mMedia.stop();
            mMedia.release();
        }
        super.onDestroy();
    }
}
