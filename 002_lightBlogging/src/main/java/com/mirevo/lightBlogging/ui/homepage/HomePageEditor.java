/*
 * Lets the user edit a profile's nickname, location, birthday-derived age and dating wish, then
 * send the changes to the server. Each row opens an editor screen through startActivityForResult,
 * and onActivityResult writes the returned values into the fields and labels, marks the screen
 * unsaved when the result carries needSave, and refreshes the empty-field tip. The wish is kept as
 * a generated age-range prefix ending in a full-width comma, followed by the user's own text,
 * which is held separately in myWishStr. Saving builds a parameter map and posts it; the Handler
 * from handleHttp matches the reply by task id and, on success, returns a refresh code to the
 * caller and finishes.
 */
package com.mirevo.lightBlogging.ui.homepage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.friends.ChangeCity;
import com.mirevo.lightBlogging.utils.Util;
import com.mirevo.lightBlogging.utils.image.ImageUtility;

import java.util.HashMap;

public class HomePageEditor extends BaseActivity implements View.OnClickListener {
    /**
     * Only PICK_PHOTO, MODIFY_NAME, MODIFY_AGE and MODIFY_WISH are compared with requestCode in
     * onActivityResult; MODIFY_NEED_REFRESH_PAGE_CODE is sent back as a resultCode after a
     * successful save.
     */
    private static final int PICK_PHOTO_REQUEST_CODE = 1; // 相册
    private static final int MODIFY_NAME_REQUEST_CODE = 2; // 修改昵称
	private static final int MODIFY_LOCATION_REQUEST_CODE = 3; // 修改所在地
    private static final int MODIFY_AGE_REQUEST_CODE = 4; // 修改生日
	private static final int MODIFY_WISH_REQUEST_CODE = 5;  //修改约会愿望
    private static final int MODIFY_NEED_REFRESH_PAGE_CODE = 6;  //需要刷新主页界面，对应约会愿望的数据
    /**
     * Stays empty until the nickname editor returns, and the nickname is sent on save only when
     * non-empty, so an unchanged name is left out of the request.
     */
    private String mModifyName = "";  //昵称
    /**
     * -1 means no birthday is known; the date goes to the age editor and into the save only when
     * all three parts are set.
     */
    private int chooseYear = -1;
    private int chooseMonth = -1;
    private int chooseDay = -1;
    private RelativeLayout mSelectCity;

    private TextView mSelectCityText;
	private TextView myNicknameTextView;
	private TextView myWishTextView;

    private TextView mAge;
	private String ageStr;
    private String m_province;
    private String m_city;
	private String myWishStr;
	/**
	 * Full wish text such as "想和一个25岁-35岁的女生，..." as received; the age editor rewrites its range,
	 * while the wish editor changes only myWishStr and the label.
	 */
	private String wish;  //愿望
	private String curUin;
	private Handler m_handler;
	/**
	 * Id of the latest save request; the handler ignores every reply whose task id differs from
	 * it.
	 */
	private String m_taskID_basicInfo;
	private View ageView;
	private View wishView;
	private View inputTipsView;
	/**
	 * Starts true, so back exits at once until an editor result reports needSave.
	 */
	private boolean hasSaved = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepageeditor);
        setTitle("编辑资料");
        setRightTitle("保存");
        setRightClickListener(this);
        showLeft();// 显示左侧返回按钮
        setLeftClickListener(this);
        curUin = String.valueOf(DataCenter.GetInstance()
				.GetCurrentUserAllInfo().ubi.uin_);
		m_handler = handleHttp();
		Intent intent = getIntent();
		String nickName = intent.getStringExtra("nickName");
		ageStr = intent.getStringExtra("age");
		m_province = intent.getStringExtra("prov");
		m_city = intent.getStringExtra("city");
		wish = intent.getStringExtra("wish");
		
		chooseYear = intent.getIntExtra("year", -1);
		chooseMonth = intent.getIntExtra("month", -1);
		chooseDay = intent.getIntExtra("day", -1);

		inputTipsView = findViewById(R.id.input_text_tips);

		RelativeLayout mEditorNickName = (RelativeLayout)findViewById(R.id.myinfoeditor_nickname_rv);
		mEditorNickName.setOnClickListener(this);

		myNicknameTextView = (TextView)findViewById(R.id.myinfoeditor_my_nickname_tv);
		myNicknameTextView.setText(nickName);

		mSelectCityText = (TextView) findViewById(R.id.myinfoeditor_my_location_tv);
		if (!TextUtils.isEmpty(m_province) && !TextUtils.isEmpty(m_city)) {
			mSelectCityText.setText(m_province + "-" + m_city);
		}
        mSelectCity = (RelativeLayout)findViewById(R.id.myinfoeditor_location_rv);
        mSelectCity.setOnClickListener(this);

        ageView = findViewById(R.id.myinfoeditor_age_rv);
        ageView.setOnClickListener(this);
        mAge = (TextView)findViewById(R.id.myinfoeditor_my_age_tv);
        // The " 岁" suffix is stripped again before ageStr is passed on to the age editor.
        mAge.setText(ageStr + " 岁");

        wishView = findViewById(R.id.myinfoeditor_wish_rv);
        wishView.setOnClickListener(this);
		myWishTextView = (TextView)findViewById(R.id.myinfoeditor_my_wish_tv);
		if (!TextUtils.isEmpty(wish)) {
			myWishTextView.setText(wish);
            // Text after the first full-width comma is the user's own wish; a comma at index 0 or
            // no comma leaves myWishStr null, so no wish fields are sent on save unless the wish
            // editor sets them.
            int wishIdx = wish.indexOf("，");
            if (wishIdx > 0) {
                myWishStr = wish.substring(wishIdx + 1, wish.length());  //取出，后面用户自己写的愿望内容
            }
		}
		checkInputValues();
    }

	//--->修改相关资料
    public void setUserInfoBasic(HashMap<String, String> params) {
        // Stores the returned task id so the handler from handleHttp can pick out this request's
        // reply.
        m_taskID_basicInfo = lightBloggingServices.getInstance()
                .setUserBasicInfo(m_handler, params);
    }

    /**
     * Must be built before any save, because setUserInfoBasic hands this Handler to the request
     * and the reply is delivered to it.
     */
    public Handler handleHttp(
	) {
    	Handler handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			Bundle data = msg.getData();
    			if(data != null){
    				// Compares against the id of the latest save, so replies to other tasks and
    				// earlier saves are skipped.
    				if ((data.getString("apache.httputil.async.task.id") != null)
    						&& data.getString("apache.httputil.async.task.id")
    								.equals(m_taskID_basicInfo)) {
    					HttpResponseCommon rsp = (HttpResponseCommon) data.getParcelable("apache.httputil.async.result");
    					if(rsp.errNo_ == 0){
    						Util.ShowTips(HomePageEditor.this, "保存成功");
    						Intent intent = new Intent();
							// MODIFY_NEED_REFRESH_PAGE_CODE (6) goes back as the result code so
							// the calling page knows to reload its data.
							HomePageEditor.this.setResult(MODIFY_NEED_REFRESH_PAGE_CODE, intent);
    				    	finish();
    					}else{
    						// Shows the server's errInfo_ when it has text, otherwise the fixed
    						// failure message; the screen stays open so the user can retry.
    						Util.ShowTips(HomePageEditor.this,rsp.errInfo_!=null&&!rsp.errInfo_.equals("") ? rsp.errInfo_ : "保存失败");
    					}
    				}
    			}
    			super.handleMessage(msg);
    		}
    	};
    	return handler;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

			case R.id.myinfoeditor_nickname_rv: { //修改昵称
				Intent intent_name = new Intent(this,HomePageCommonEditor.class);
				intent_name.putExtra("tag", 2);
				intent_name.putExtra("tipsname", myNicknameTextView.getText().toString());
				intent_name.putExtra("title","编辑昵称");
				intent_name.putExtra("type", 1);
				startActivityForResult(intent_name, MODIFY_NAME_REQUEST_CODE);
				break;
			}
			case R.id.myinfoeditor_location_rv: { //人物所在地
				Intent intent_location = new Intent(this, ChangeCity.class);
				intent_location.putExtra("prov", m_province);
				intent_location.putExtra("city", m_city);
				startActivityForResult(intent_location,MODIFY_LOCATION_REQUEST_CODE);
				break;
			}
			case R.id.myinfoeditor_age_rv: {
				Intent intent_age = new Intent(this, HomePageTextEditor.class);
				intent_age.putExtra("tag", 4);
				if(chooseYear != -1 && chooseMonth != -1 && chooseDay != -1) {
					intent_age.putExtra("year", chooseYear);
					intent_age.putExtra("month", chooseMonth);
					intent_age.putExtra("day", chooseDay);
				}
				// Label "25 岁" becomes "25 " after removing "岁", then "25" after trim.
				intent_age.putExtra("age", mAge.getText().toString().replace("岁", "").trim());
				startActivityForResult(intent_age, MODIFY_AGE_REQUEST_CODE);
				break;
			}
			case R.id.myinfoeditor_wish_rv: {
				Intent intent_wish = new Intent(this, HomePageCommonEditor.class);
				intent_wish.putExtra("tag", 2);
				String myWish = myWishTextView.getText().toString();
				// With no wish shown, the editor is seeded with a generated prefix: age 30 gives
				// "想和一个25岁-35岁的…生，"; ages outside 6 to 89, or no age, fall back to 20–30 when
				// bGender_ is 1 and to 20–40 otherwise.
				if(TextUtils.isEmpty(myWish)) {
					if(DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.bGender_ == 1) {
						if(!TextUtils.isEmpty(ageStr) && Integer.valueOf(ageStr) > 5 && Integer.valueOf(ageStr) < 90) {
							intent_wish.putExtra("tipsname","想和一个" + (Integer.valueOf(ageStr) - 5) + "岁-" +(Integer.valueOf(ageStr) + 5)+"岁的女生，");
						} else {
							intent_wish.putExtra("tipsname","想和一个" + (20) + "岁-" +(30)+"岁的女生，");
						}
						
					} else {
						if(!TextUtils.isEmpty(ageStr) && Integer.valueOf(ageStr) > 5 && Integer.valueOf(ageStr) < 90) {
							intent_wish.putExtra("tipsname","想和一个" + (Integer.valueOf(ageStr) - 5) + "岁-" +(Integer.valueOf(ageStr) + 5)+"岁的男生，");
						} else {
							intent_wish.putExtra("tipsname","想和一个" + (20) + "岁-" +(40)+"岁的男生，");
						}
						
					}
				} else {
					intent_wish.putExtra("tipsname", myWish);
				}
				intent_wish.putExtra("title", "编辑约会愿望");
				intent_wish.putExtra("type",2);
				startActivityForResult(intent_wish, MODIFY_WISH_REQUEST_CODE);
				break;
			}
			case R.id.public_titlebar_leftbtn:
				{
					// Same exit rule as the hardware back key in onKeyDown: leave at once when
					// saved, else ask whether to discard or save.
					if(hasSaved) {
						finish();
					} else {
						new AlertDialog.Builder(this)
						.setTitle("51空间")
						.setMessage("您还没有保存！")
						.setNegativeButton("放弃",new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						}).setPositiveButton("保存",new android.content.DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								// Choosing save does not close the dialog's screen here; the
								// screen finishes only when the handler sees a successful reply.
								saveUserInfo();
							}
						}).show();
					}
				}
	    		
	    		break;
			case R.id.public_titlebar_rightbtn:
				{
					saveUserInfo();
				}
	    		
	    		break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A file URI's path goes to ImageUtility.IsImageFile; any other scheme except content is
        // only logged.
        if (PICK_PHOTO_REQUEST_CODE == requestCode) {
            if (null != data) {
                Uri uri = data.getData();
                if (null != uri) {
                    String scheme = uri.getScheme();
                    if (null == scheme
                            || !scheme.equals("content")) {
                        if (scheme != null && scheme.equals("file")) {
                            String path = uri.getPath();
                            ImageUtility.IsImageFile(path);
                        } else {
                            Log.e("light_blogging",
                                    "writeandreply onActivityResult scheme "
                                            + scheme);
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK) {// 更改位置
            if (null != data) {
                Bundle b = data.getExtras();
                // Reads the province and city from the returned extras and shows them as
                // "province-city".
                m_province = b.getString("province");
                m_city = b.getString("city");
                mSelectCityText.setText(m_province + "-" + m_city);
				// needSave defaults to false, so a result without it marks the screen as saved.
				hasSaved = !b.getBoolean("needSave",false);
				checkInputValues();
            }
		} else if (requestCode == MODIFY_NAME_REQUEST_CODE) {
			if (null != data)
			{
				Bundle bName = data.getExtras();
				if(bName != null)
				{
					mModifyName = bName.getString("strName");
					// Only the label is cut: a 12-character name shows its first 10 characters
					// plus "...", while mModifyName keeps the full name for the save.
					if(mModifyName.length() <= 10)
					{
						myNicknameTextView.setText(mModifyName);
					}
					else 
					{
						myNicknameTextView.setText(mModifyName.substring(0, 10) + "...");
					}
				hasSaved = !data.getBooleanExtra("needSave",false);
				}
				checkInputValues();
			}
			
		} else if (requestCode == MODIFY_AGE_REQUEST_CODE) {
			if (null != data)
			{
				Bundle bAge = data.getExtras();
				if(bAge != null)
				{
					ageStr = bAge.getString("strName");
					mAge.setText(ageStr + " 岁");
					// Missing birthday keys read as 0 from the Bundle, not as -1.
					chooseYear = bAge.getInt("chooseYear");
					chooseMonth = bAge.getInt("chooseMonth");
					chooseDay = bAge.getInt("chooseDay");
					
					//更新我的愿望
					int pos1 = wish.indexOf("一个");   //想和一个40岁-50岁的女生，爱自由
					int pos2 = wish.indexOf("岁的");
					int changeAge = Util.praseInt(ageStr);
					int minAge = changeAge - 5;
					int maxAge = changeAge + 5;
					// Same range rule as saveUserInfo and the wish editor seed: age ±5, or 20 to
					// 30 or 40 outside 6 to 89.
					if(changeAge <= 5 || changeAge >= 90) {
						minAge = 20;
						if(DataCenter.GetInstance()
								.GetCurrentUserAllInfo().ubi.bGender_ == 1) {
							maxAge = 30;
							
						} else {
							maxAge = 40;
						}
					}
					if(pos1 >= 0 && pos2 >= 0) {
						// Keeps the text up to and including "一个" and from "岁的" onward, and puts
						// the new "min岁-max" between them. The shown text after the full-width comma
						// is the user's current wish text.
						wish = wish.substring(0,pos1 + 2) + minAge + "岁-" + maxAge + wish.substring(pos2);
						int commaPos = wish.indexOf("，");
						myWishTextView.setText(commaPos >= 0 && myWishStr != null ? wish.substring(0, commaPos + 1) + myWishStr : wish);
					}

					Log.i("HomePageEditor","----chooseYear:" + chooseYear);
					Log.i("HomePageEditor","----chooseMonth:" + chooseMonth);
					Log.i("HomePageEditor","----chooseDay:" + chooseDay);
					hasSaved = !data.getBooleanExtra("needSave",false);
					checkInputValues();
				}
			}
			
		}  else if (MODIFY_WISH_REQUEST_CODE == requestCode) {
			if (null != data)
			{
				Bundle bWish = data.getExtras();
				if(bWish != null)
				{
					//将用户编辑的愿望字符存起，用于保存的时候使用。
					myWishStr = bWish.getString("strName");	
					Log.i("HomePageEditor","-----myWishStr-----" + myWishStr);
					// Keeps the existing prefix through the first full-width comma and swaps in
					// the new text; with no comma the new text is appended whole.
					if(!TextUtils.isEmpty(wish)) {
						int pos = wish.indexOf("，");
						if(pos >= 0) {
							myWishTextView.setText(wish.substring(0, pos + 1) + myWishStr);
						} else {
							myWishTextView.setText(wish + myWishStr);
						}
						
					} else {
						// No wish text yet, so the prefix is rebuilt from the current age using
						// the same range and bGender_ rule used when opening the editor.
						if(DataCenter.GetInstance()
						.GetCurrentUserAllInfo().ubi.bGender_ == 1) {
							if(!TextUtils.isEmpty(ageStr) && Integer.valueOf(ageStr) > 5 && Integer.valueOf(ageStr) < 90) {
								myWishTextView.setText("想和一个" + (Integer.valueOf(ageStr) - 5) + "岁-" +(Integer.valueOf(ageStr) + 5)+"岁的女生，" + myWishStr);
							} else {
								myWishTextView.setText("想和一个" + (20) + "岁-" +(30)+"岁的女生，" + myWishStr);
							}
						} else {
							if(!TextUtils.isEmpty(ageStr) && Integer.valueOf(ageStr) > 5 && Integer.valueOf(ageStr) < 90) {
								myWishTextView.setText("想和一个" + (Integer.valueOf(ageStr) - 5) + "岁-" +(Integer.valueOf(ageStr) + 5)+"岁的男生，" + myWishStr);
							} else {
								myWishTextView.setText("想和一个" + (20) + "岁-" +(40)+"岁的男生，" + myWishStr);
							}
						}
					}
				}
				
				hasSaved = !data.getBooleanExtra("needSave",false);
				checkInputValues();
			}
		}

    }

	private void saveUserInfo() {
		// Set before the request is sent, so even a failed save lets back exit without the prompt.
		hasSaved = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uin",curUin);
		// The birthday goes out only when all three parts are known, matching how the age editor
		// is seeded.
		if(chooseYear != -1 && chooseMonth != -1 && chooseDay != -1) {
			params.put("byear", String.valueOf(chooseYear));
			params.put("bmonth", String.valueOf(chooseMonth));
			params.put("bday", String.valueOf(chooseDay));
		}

		params.put("prov", m_province);
		params.put("city", m_city);
		// ageStr must hold an integer string here; age 30 gives maxage "35" and minage "25".
		String maxAgeStr = String.valueOf(Integer.valueOf(ageStr) + 5);
		String minAgeStr = String.valueOf(Integer.valueOf(ageStr) - 5);
		if(Integer.valueOf(ageStr) <= 5 || Integer.valueOf(ageStr) >= 90) {
			minAgeStr = "20";
			if(DataCenter.GetInstance()
					.GetCurrentUserAllInfo().ubi.bGender_ == 1) {
				maxAgeStr = "30";
				
			} else {
				maxAgeStr = "40";
			}
		}
		
		Log.i("myWishStr", "-----myWishStr----" + myWishStr);
		// Age range and trend are sent together, and only when the user's wish text is non-empty.
		if(myWishStr != null && !myWishStr.equals("")) {
			params.put("maxage", maxAgeStr);
			params.put("minage", minAgeStr);
			params.put("trend", myWishStr);
		} 
		if(mModifyName != null && !mModifyName.equals("")) {
			params.put("nickname", mModifyName);
		}
		
		setUserInfoBasic(params);
	}
		  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A repeat count of 0 reacts only to the first back event, not to key repeats while it is
    	// held.
    	if ((keyCode == KeyEvent.KEYCODE_BACK)
    				&& (event.getRepeatCount() == 0)) {
    			if(hasSaved){
    				finish();
    			}else{
 					new AlertDialog.Builder(this)
					.setTitle("51空间")
					.setMessage("您还没有保存！")
					.setNegativeButton("放弃",new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							finish();
						}
					}).setPositiveButton("保存",new android.content.DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							saveUserInfo();
						}
					}).show();
    			}
    			// Returning true consumes the back key so the default finish does not also run.
    			return true;
    		}
    	 return super.onKeyDown(keyCode, event);
    }

	/**
	 * Shows the tip while any of the four labels is empty and hides it otherwise; each editor
	 * result calls it again after changing a label.
	 */
	private void checkInputValues() {
		if(TextUtils.isEmpty(myNicknameTextView.getText().toString()) || TextUtils.isEmpty(mSelectCityText.getText().toString())
				|| TextUtils.isEmpty(mAge.getText().toString()) || TextUtils.isEmpty(myWishTextView.getText().toString())) {
			inputTipsView.setVisibility(View.VISIBLE);
		} else {
			inputTipsView.setVisibility(View.GONE);
		}
	}
}
