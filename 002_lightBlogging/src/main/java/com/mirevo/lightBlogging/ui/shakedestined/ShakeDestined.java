/*
 * Turns accelerometer shakes into a feed of stranger profile cards. onSensorChanged detects a
 * shake, and move() drops the shown card and asks lightBloggingServices for more when six or fewer
 * remain. The Handler from HttpHandle passes matching replies to parseData, which appends them and
 * completes any shake left waiting. Each accepted shake plays a sound and the split-photo
 * animation. The end of animation_left starts card-up and then card-down, and the end of card-down
 * re-enables shaking through bCardDownFinish, while guests (noLogin) are stopped with a login
 * dialog after three cards.
 */
package com.mirevo.lightBlogging.ui.shakedestined;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.beans.HttpResponseCommon;
import com.mirevo.lightBlogging.beans.ShakeFriendsArray;
import com.mirevo.lightBlogging.beans.ShakeFriendsInfo;
import com.mirevo.lightBlogging.common.DataCenter;
import com.mirevo.lightBlogging.network.ApacheHttpUtility;
import com.mirevo.lightBlogging.network.lightBloggingServices;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.RoundCornerImageView;
import com.mirevo.lightBlogging.ui.homepage.HomePage;
import com.mirevo.lightBlogging.ui.welcome.WelcomeLogin;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * 摇缘分界面
 * 
 */
public class ShakeDestined extends BaseActivity implements SensorListener,
		View.OnClickListener, Animation.AnimationListener {

	/**
	 * 用来存放传感器的 x、y、z变化值，以及上一次值
	 */
	private float x, y, z, last_x, last_y, last_z;

	/**
	 * sdk里面的 传感器管理类SensorManager 此类可以得到各种各样的传感器
	 */
	private SensorManager sm = null;

	/**
	 * 标识第一次左右图片切换的时候，需要判断下一个图片，是否加载完成
	 */
	private boolean bFirst = true;

	/**
	 * 标识是否在等待数据，数据返回后直接执行动画
	 */
	private boolean bHasData = false;

	/**
	 * 标识判断摇一摇动画是否执行完毕，如果动画执行结束，则继续动画，否则等规定动画时间之后加载
	 */
	private boolean bCardDownFinish = true;

	/**
	 * 用户是否登录标识符,如果没有登录的情况，标识其值为真
	 */
	private boolean noLogin = false;

	/**
	 * 用户摇一摇次数，用来限制游客模式下，摇三次的限制
	 */
	private int mUserNum = 0;

	/**
	 * 用来控制第一次进入摇缘分的时候，动画预加载时间（2.5s）
	 */
	private long begin_time;

	/**
	 * 摇缘分请求的任务ID
	 */
	private String m_taskID_shakeDestined = "";

	/**
	 * 用户昵称
	 */
	private TextView mNameTV;

	/**
	 * 用户年龄和性别
	 */
	private TextView mAge;

	/**
	 * 用来显示用户所在省市
	 */
	private TextView mPlace;

	/**
	 * 用户所在省份
	 */
	private String mSelfPro = "";

	/**
	 * 用户所在城市
	 */
	private String mSelfCity = "";

	private RoundCornerImageView headImage = null;

	/**
	 * 显示加载动画，服务器没有返回数据的时候显示
	 */
	private View mLoadingView;

	/**
	 * 加载出用户信息（图片，用户昵称，性别年龄，省市）之前，加载的界面（目前卡片信息）
	 */
	private View mWelcomeView;

	/**
	 * 点击进入该页，显示动画
	 */
	private View mBodyView;

	/**
	 * 用户信息
	 */
	private View mCardView;

	/**
	 * 传感器检测的最小值
	 */
	private static final int SHAKE_THRESHOLD = 800;

	/**
	 * 声音播放器
	 */
	private MediaPlayer mMedia;

	/**
	 * 长连接回调处理器
	 */
	private Handler m_handler;

	/**
	 * 摇缘分界面上摇缘分的手的图标
	 */
	private ImageView mHandShake = null;

	/**
	 * 以下是摇缘分过程中的左右分，摇一摇动画 的代码
	 */
	private ImageView mLeftImage = null;
	private ImageView mRightImage = null;
	/**
	 * Only animation_left gets this activity as listener, so its end alone drives the card
	 * sequence; animation_right runs alongside without callbacks.
	 */
	Animation animation_left = null;
	Animation animation_right = null;
	Animation animation_cardUP = null;
	Animation animation_cardDown = null;

	/**
	 * 控制手的动画相关的动画
	 */
	protected Animation mAnim1, mAnim2;

	/*
	 * 请求摇缘分数据的参数（省份，城市，性别，分页起始点，求情请求累加系数）
	 */
	private int offset = 1;
	private String mSelfGender = "";
	/**
	 * Gender code sent with each request; handleCondition replaces the "0" default with "f" or "m"
	 * in onCreate, before the sensor can trigger any request.
	 */
	private String mCheckGender = "0";

	/**
	 * 获取用户UIN和昵称 用于进入用户详细资料页面显示用户信息
	 */
	private int m_uin = 0;
	private String m_name = "";

	/**
	 * 当前卡片，对应的是数组中的第一个元素
	 */
	ArrayList<ShakeFriendsInfo> infoArray = null;

	/**
	 * 保存连接服务器获取到的数据里面offset保存至本地
	 */
	private final int K_MININFOCOUNT = 6;
	private final int K_MINPHOTOCOUNT = 4;
	/**
	 * Opened in onCreate under "offset_setting"; the editor writes back each offset the server
	 * returns, so paging resumes on the next launch.
	 */
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	// 上次处理传感器事件的时间
	private long lastUpdate = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shakedestined);
		showLeft();
		setLeftClickListener(this);
		Intent intent = getIntent();
		noLogin = intent.getBooleanExtra("noLogin", false); // 获取是否登录的状态标识
		// Must be filled before the loadAnimation calls below, which index it 0 to 3: left half
		// out, right half out, card up, card down.
		mIdAnimation = new int[] { R.anim.leftpart_to_left,
				R.anim.rightpart_to_right, R.anim.card_up, R.anim.card_down };
		animation_left = AnimationUtils.loadAnimation(this, mIdAnimation[0]);
		animation_right = AnimationUtils.loadAnimation(this, mIdAnimation[1]);
		animation_left.setAnimationListener(this);
		mLeftImage = (ImageView) findViewById(R.id.left_photo);
		mRightImage = (ImageView) findViewById(R.id.right_photo);

		// 获取本地是否有offset值
		preferences = this.getSharedPreferences("offset_setting",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Defaults to 1 when no offset has been saved yet.
		offset = preferences.getInt("offset_save", 1);

		// 加载省、市，性别等情况
		handleCondition();

		// 加载界面提示
		mLoadingView = (View) findViewById(R.id.info_loading);
		// 用户信息集合列表
		infoArray = new ArrayList<ShakeFriendsInfo>();
		// 获取传感器管理
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		setTitle("摇缘分");
		headImage = (RoundCornerImageView) findViewById(R.id.headImage);
		headImage.cornerValue = 5.0f;
		// 卡片图片，和加载需要的界面
		mWelcomeView = findViewById(R.id.welcome);
		mBodyView = findViewById(R.id.body);
		// 卡片界面
		mCardView = findViewById(R.id.card);
		// Clicks on the card reach onClick, which opens the shown user's home page or, for guests,
		// the login dialog.
		mCardView.setOnClickListener(this);
		// 用户昵称
		mNameTV = (TextView) findViewById(R.id.text_name);
		// 用户年龄和性别
		mAge = (TextView) findViewById(R.id.text_age);
		// 用户地址
		mPlace = (TextView) findViewById(R.id.text_place);

		// 摇缘分长链接返回数据处理
		m_handler = HttpHandle();
		// 手掌动画 ，手摇动的动画
		mHandShake = (ImageView) findViewById(R.id.imageHand);
		// mAnim1 and mAnim2 start each other in onAnimationEnd, so the hand keeps rocking for the
		// life of the screen.
		mAnim1 = AnimationUtils.loadAnimation(this, R.anim.my_rotate1);
		mAnim2 = AnimationUtils.loadAnimation(this, R.anim.my_rotate2);
		mHandShake.startAnimation(mAnim1);
		mAnim1.setAnimationListener(this);
		mAnim2.setAnimationListener(this);
		// 摇一摇动画上移
		animation_cardUP = AnimationUtils.loadAnimation(this,
				this.mIdAnimation[2]);
		// 摇一摇动画下移
		animation_cardDown = AnimationUtils.loadAnimation(this,
				this.mIdAnimation[3]);
		// These listeners let onAnimationEnd chain card-up into card-down and unlock shaking when
		// card-down ends.
		animation_cardUP.setAnimationListener(this);
		animation_cardDown.setAnimationListener(this);
	}

	/**
	 * 加载省、市，性别等情况
	 */
	private void handleCondition() {

		// 获取好友省份
		try {
			// Any exception while reading the current user's profile falls back to fixed province
			// and city values.
			mSelfPro = DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.strProv_;
			mSelfCity = DataCenter.GetInstance().GetCurrentUserAllInfo().ubi.strCity_;
		} catch (Exception e) {
			mSelfPro = "上海";
			mSelfCity = "浦东";
		}
		// 性别
		try {
			// The profile's bGender_ becomes text; "1" or a failed read asks for "f" profiles, any
			// other value asks for "m".
			mSelfGender = String.valueOf(DataCenter.GetInstance()
					.GetCurrentUserAllInfo().ubi.bGender_);
			if (mSelfGender == "") // 为空，默认赋值为1
				mSelfGender = "1";
		} catch (Exception e) {
			mSelfGender = "1"; // 获取失败时默认为1
		}

		// 根据自身性别决定请求数据的性别
		if ("".equals(mSelfGender) || "1".equals(mSelfGender))
			mCheckGender = "f";
		else
			mCheckGender = "m";
	}

	@Override
	protected void onResume() {
		// Listening happens only while visible; onPause unregisters, and the login dialog's Cancel
		// button re-registers after the guest limit turned it off.
		super.onResume();
		// 注册传感器
		sm.registerListener(this, SensorManager.SENSOR_ACCELEROMETER);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取消传感器
		sm.unregisterListener(this);

	}

	@Override
	protected void onDestroy() {
		// The player exists only once a shake has played a sound; after releasing it, the last
		// shake request is cancelled by its task id.
		if (mMedia != null) {
			// 释放音源
			mMedia.stop();
			mMedia.release();
		}
		// 取消摇缘分请求
		ApacheHttpUtility.getInstance().cancelAsyncHttpTask(
				m_taskID_shakeDestined);
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
		// accuracy到达后被调用，此处暂不回调使用

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			// lastUpdate starts at -1, so the first sample passes the 100 ms gate with a huge
			// diffTime and a near-zero speed, only seeding last_x, last_y and last_z.
			long curTime = System.currentTimeMillis();
			// 上次检测到摇一摇时间间隔, 每100毫秒检测一次
			if ((curTime - lastUpdate) > 100) {
				// Samples closer than 100 ms are skipped without touching last_x, last_y or
				// last_z, so each comparison spans at least 100 ms.
				long diffTime = (curTime - lastUpdate);
				lastUpdate = curTime;
				x = values[0];
				y = values[1];
				z = values[2];
				// 上次检测到摇一摇加速度
				double speed = (Math.pow(Math.pow(last_x - x, 2)
						+ Math.pow(last_y - y, 2) + Math.pow(last_z - z, 2),
						0.5) / diffTime * 10000);
				// speed is the change in the acceleration vector per millisecond times 10000: a
				// change of length 10 over 100 ms gives 10 / 100 * 10000 = 1000, above the
				// threshold of 800, while 5 over 100 ms gives 500 and is ignored.
				if (speed > SHAKE_THRESHOLD) {
					// 实现摇一摇功能
					long last_Time = System.currentTimeMillis();
					// begin_time stays 0 until a shake after the first is accepted, so until then
					// the 2500 ms checks always pass and only bCardDownFinish holds shakes back;
					// afterwards a shake within 2.5 s of the last accepted one is ignored.
					long gap_time = last_Time - begin_time;
					Log.i("ShakeDestined", "gap_time:" + gap_time);
					// A guest who has already seen three cards has the sensor stopped and is asked
					// to log in; Cancel in that dialog turns the sensor back on.
					if (noLogin && mUserNum >= 3 && gap_time > 2500) { // 没有登录不能进行摇一摇操作
						sm.unregisterListener(this);
						popupLoginDialog("51空间", "请登录后继续操作");
						return;
					}
					// bCardDownFinish is cleared here and set again only when card-down ends or a
					// failed reply unwinds a waiting shake, so one shake runs at a time.
					if (gap_time > 2500 && bCardDownFinish) { // 2.5秒以内不能继续摇，等待动画执行完毕
						bCardDownFinish = false;
						// The first shake only sends a request, since there is no card to drop
						// yet; bFirst goes back to true only when a failed reply unwinds a waiting
						// shake.
						if (bFirst) {
							setTitle("再摇一个");
							move();
							bFirst = false;
						} else {
							begin_time = last_Time;
						}
						// 设置不黑屏
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						// The welcome card replaces the previous result until the next card is
						// ready.
						mWelcomeView.setVisibility(View.VISIBLE);
						mBodyView.setVisibility(View.INVISIBLE);
						mLeftImage.setVisibility(View.INVISIBLE);
						mRightImage.setVisibility(View.INVISIBLE);
						if (mUserNum >= 3) {
							popupLoginDialog("51空间", "请登录后继续操作");
							return;
						}
						// With cards on hand the animation runs at once and move() drops the card
						// shown last time and puts up the next; without cards the shake is left
						// pending for parseData.
						if (infoArray.size() > 0) { // 数据已经获取到了
							if (noLogin) { // 如果是游客状态，则摇一摇次数加1
								mUserNum++;
							}
							animation();
							move();
						} else {
							mWelcomeView.setVisibility(View.VISIBLE);
							mLoadingView.setVisibility(View.VISIBLE);
							// parseData checks this flag to finish the shake once cards arrive.
							bHasData = true;
						}
						MobclickAgent.onEvent(this, "1014", "摇缘分次数");
					}

				}
				// Saved after each sample that gets this far, shake or not, so the next speed is
				// measured against this reading.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

	@Override
	public void popupLoginDialog(String titleText, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleText);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// OK sends the user to WelcomeLogin; FLAG_ACTIVITY_CLEAR_TOP removes
						// activities above an existing instance of it.
						alertDialog.dismiss();
						Intent intent = new Intent(ShakeDestined.this,
								WelcomeLogin.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
						// Re-registers the sensor that the guest-limit check unregistered; if the
						// dialog is dismissed without Cancel it stays off until onResume runs
						// again.
						sm.registerListener(ShakeDestined.this,
								SensorManager.SENSOR_ACCELEROMETER);// 注册传感器
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	public static final boolean isScreenLocked(Context c) {
		android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c
				.getSystemService(Context.KEYGUARD_SERVICE);
		return mKeyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * 启用动画
	 */
	public void animation() {
		// The end of animation_left later hides both halves, clears keep-screen-on and starts the
		// card animation.
		playsound();
		mWelcomeView.setVisibility(View.INVISIBLE);
		mBodyView.setVisibility(View.VISIBLE);
		mLeftImage.setVisibility(View.VISIBLE);
		mRightImage.setVisibility(View.VISIBLE);
		mCardView.setVisibility(View.GONE);
		mLeftImage.startAnimation(animation_left);
		mRightImage.startAnimation(animation_right);
	}

	/**
	 * 摇的时候播放声音
	 */
	private void playsound() {
		try {
			// One player is created on first use and reused; a sound still playing is paused
			// before start().
			if (mMedia != null) {
				if (mMedia.isPlaying())
					mMedia.pause();
			} else {
				mMedia = MediaPlayer.create(this, R.raw.shake);
			}
			mMedia.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 摇完一次之后，显示界面的更新
	 */
	private void move() {
		// Index 0 is the card on screen, so removing it makes the next card current.
		if (infoArray.size() > 0) {
			ShakeFriendsInfo info = (ShakeFriendsInfo) infoArray.get(0);
			infoArray.remove(info);
		}

		// Refill when six or fewer cards remain: with 7 cards a shake drops one, 6 remain, and a
		// request goes out with the saved offset; its task id replaces the previous one, so only
		// the newest reply is parsed.
		if (infoArray.size() <= K_MININFOCOUNT) {
			// 向后台请求新的摇缘分数据
			m_taskID_shakeDestined = lightBloggingServices.getInstance()
					.ShakeFriends(m_handler, mSelfPro, mSelfCity, mCheckGender,
							offset);
		}

		showCurrentUserInfo();
	}

	/**
	 * 显示当前用户信息
	 */
	private void showCurrentUserInfo() {
		if (infoArray.size() > 0) { // 此处更新用户相关信息(用户图片和特征信息)
			ShakeFriendsInfo info = (ShakeFriendsInfo) infoArray.get(0);
			setTextInfo(info);

			Bitmap bmp = aq.getCachedImage(info.info_.strPicURL_);
			if (bmp != null) {
				aq.id(headImage).image(bmp);
			} else {
				Bitmap preset = aq.getCachedImage(R.drawable.head_default);
				aq.id(headImage).image(info.info_.strPicURL_, true, true, 0,
						R.drawable.head_default, preset, -2);
			}
		}
	}

	/**
	 * 显示用户信息
	 * 
	 * @param info
	 */
	private void setTextInfo(ShakeFriendsInfo info) {
		mNameTV.setText(Html.fromHtml(info.info_.strNickName_).toString());

		// bGender_ 0 picks the female badge, any other value the male one.
		if (info.info_.bGender_ == 0)
			mAge.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.public_gender_female_bg));
		else
			mAge.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.public_gender_male_bg));

		// An age of 127, or of zero or below, leaves the badge text empty; an age of 25 shows "25
		// ".
		if (info.info_.bAge_ != 127) {
			if (info.info_.bAge_ > 0)
				mAge.setText(String.valueOf(info.info_.bAge_) + " ");
			else
				mAge.setText("");
		} else {
			mAge.setText("");
		}
		mPlace.setText(info.info_.strProv_ + " " + info.info_.strCity_);

		// Kept for onClick, which opens HomePage for this user.
		m_uin = info.info_.uin_;
		m_name = info.info_.strNickName_;

	}

	/**
	 * 用于加载动画图片
	 */
	public View addImageById(int i) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(i);
		return iv;
	}

	/**
	 * 长连接返回数据处理
	 * 
	 * @return
	 */
	public Handler HttpHandle() {
		// Created in onCreate on the main thread, so parseData and its view updates run on that
		// thread's looper.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					HttpResponseCommon rsp = bundle
							.getParcelable("apache.httputil.async.result");
					// Replies whose task id differs from the latest request are ignored, so an
					// older request never adds cards.
					if (null != bundle.getString("apache.httputil.async.task.id")
							&& bundle
									.getString("apache.httputil.async.task.id")
									.equals(m_taskID_shakeDestined))
						parseData(rsp);
				}
				super.handleMessage(msg);
			}
		};
		return handler;
	}

	/**
	 * 处理解析服务器返回的摇缘分数据
	 * 
	 * @param rsp
	 */
	private void parseData(HttpResponseCommon rsp) {
		try {
			// A null response, an additionPart_ of another type or a null list throws and lands in
			// the catch, which reports a network failure.
			ShakeFriendsArray ret = (ShakeFriendsArray) rsp.additionPart_;
			// 获取全部的摇缘信息集
			infoArray.addAll(ret.arrShakeFriendsInfo);
			// The server's next offset replaces the local one and is committed at once.
			this.offset = ret.iOffset;
			editor.putInt("offset_save", offset);
			editor.commit();
			// This finishes a pending shake: animation, then showing the first received card,
			// then the guest count. That keeps the three-shake limit the same on both paths.
			if (infoArray.size() > 0 && bHasData) {
				mLoadingView.setVisibility(View.INVISIBLE);
				animation();
				showCurrentUserInfo();
				if (noLogin) { // 游客状态，摇的次数加1次限制使用
					mUserNum++;
				}
				bHasData = false;
			}

		} catch (Exception e) {
			// Only a shake left waiting is unwound; bCardDownFinish returns to true because no
			// animation will run to reset it.
			if (bHasData) {
				bHasData = false;
				bCardDownFinish = true;
				// nothing is asked for any more: the next shake asks again, as the first one does
				bFirst = true;
				mLoadingView.setVisibility(View.INVISIBLE);
			}
			Util.ShowTips(ShakeDestined.this, "无网络连接，请检查网络！",
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Called when animation_left ends; card-up's end starts card-down, whose end unlocks the next
	 * shake.
	 */
	public void animationCard() {
		mLoadingView.setVisibility(View.GONE);
		mCardView.startAnimation(animation_cardUP);
		mCardView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The title bar's left button closes the screen.
		if (v.getId() == R.id.public_titlebar_leftbtn) {
			finish();
		} else if (v == mCardView) {
			// Guests get the login dialog instead of a profile page.
			if (noLogin) {
				popupLoginDialog("51空间", "请登录后继续操作");
				return;
			}
			Intent intent = new Intent(this, HomePage.class);
			Bundle bundle = new Bundle();
			// uin goes as a plain extra and nickName inside a Bundle; both come from the card last
			// passed to setTextInfo.
			intent.putExtra("uin", this.m_uin);
			bundle.putString("nickName", this.m_name);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 手掌动画执行次序
		if (animation == mAnim1) {
			mHandShake.startAnimation(mAnim2);
		} else if (animation == mAnim2) {
			mHandShake.startAnimation(mAnim1);
		}
		// 摇一摇动画执行次序
		if (animation == animation_cardUP) {
			mCardView.startAnimation(animation_cardDown);
		}
		if (animation == animation_cardDown) {
			bCardDownFinish = true;
		}
		if (animation == animation_left) {
			mLeftImage.setVisibility(View.GONE);
			mRightImage.setVisibility(View.GONE);
			// Keep-screen-on was set when the shake was accepted and is dropped once the halves
			// have split.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			animationCard();
		}

	}

	/**
	 * Assigned in onCreate before the four animations are loaded from it.
	 */
	private int[] mIdAnimation;

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
