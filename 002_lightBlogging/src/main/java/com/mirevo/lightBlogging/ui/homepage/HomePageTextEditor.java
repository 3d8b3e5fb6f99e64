/*
 * Lets the user pick a birth date on three linked wheels for year, month and day, shows the
 * resulting age, and returns the choice to the caller. onCreate reads the previous date from the
 * intent extras, fills the wheels and attaches one change listener per wheel. The year and month
 * listeners rebuild the month and day adapters so the lists fit the chosen period. All three
 * listeners store their wheel index in the choose fields. The handler fades the wheel area in on
 * start, and onClick either just closes or hands the selected date back through setResult.
 */
package com.mirevo.lightBlogging.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.ArrayWheelAdapter;
import com.mirevo.lightBlogging.ui.customview.OnWheelChangedListener;
import com.mirevo.lightBlogging.ui.customview.WheelView;
import com.mirevo.lightBlogging.utils.Util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 编辑生日文字
 */
public class HomePageTextEditor extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Container of the three wheels; the handler hides it and fades it in when the screen opens.
	 */
	private LinearLayout wheelLayout;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	/**
	 * Day list adapter, replaced by onCreate and by the year and month listeners whenever the
	 * number of days changes, then set on dayWheel.
	 */
	private ArrayWheelAdapter<String> dayAdapter;
	/**
	 * 输入的文字
	 */
	private TextView mInputText;
	/**
	 * Value of the "tag" extra, used as the result code passed to setResult when saving.
	 */
	private int mTag;

	/**
	 * 选择的年份（距今年数）
	 */
	private int chooseYear;

	/**
	 * 选择的月份
	 */
	private int chooseMonth;

	/**
	 * 选择的日
	 */
	private int chooseDay;

	/**
	 * 现在的年份
	 */
	private int nowYear;

	/**
	 * 现在的月份
	 */
	private int nowMonth;

	/**
	 * 现在的日
	 */
	private int nowDay;

	/**
	 * 旧的年份
	 */
	private int oldYear;

	/**
	 * 旧的月份
	 */
	private int oldMonth;

	/**
	 * 旧的日
	 */
	private int oldDay;

	/**
	 * 当前年龄字符串
	 */
	private String nowAge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.homepagetexteditor);
		this.setTitle("编辑年龄");
		this.showLeft();
		this.setLeftClickListener(this);
		this.showRight();
		this.setRightTitle("保存");
		this.setRightClickListener(this);

		yearWheel = (WheelView) findViewById(R.id.wheel_year_view);
		monthWheel = (WheelView) findViewById(R.id.wheel_month_view);
		dayWheel = (WheelView) findViewById(R.id.wheel_day_view);
		wheelLayout = (LinearLayout) findViewById(R.id.wheel_layout);

		Intent intent = getIntent();
		mTag = intent.getIntExtra("tag", 0);
		oldYear = intent.getIntExtra("year", -1);
		oldMonth = intent.getIntExtra("month", -1);
		oldDay = intent.getIntExtra("day", -1);
		mInputText = (TextView) findViewById(R.id.inputeditText);
		Calendar calendar = GregorianCalendar.getInstance();
		nowYear = calendar.get(Calendar.YEAR);
		nowMonth = calendar.get(Calendar.MONTH) + 1;
		nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		// An age is only derived when a year above 1900 was passed; a missing year arrives as -1
		// and falls back to "0". For example, a year 30 below the current one gives "30".
		if (oldYear > 1900) {
			nowAge = nowYear - oldYear + "";
		} else {
			nowAge = "0";
		}
		System.out.println("---------nowAge----------" + nowAge);
		mInputText.setText(new StringBuilder().append(nowAge).append("岁").toString());
		// Year entries count backwards from the current year, so index i means i years ago and
		// equals the age shown; 100 entries cover ages 0 to 99.
		String[] year = new String[100];
		for (int i = 0; i < year.length; i++) {
			year[i] = (nowYear - i) + "" + "年";
		}
		yearWheel.setAdapter(new ArrayWheelAdapter<String>(year));
		OnWheelChangedListener yearWheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// chooseYear holds the wheel index, which is years before now and not a calendar
				// year; it is turned back into a year as nowYear - chooseYear when saving.
				chooseYear = newValue;// 年份
				mInputText.setText(new StringBuilder().append(chooseYear)
						.append("岁").toString());
				String[] month = null;
				// For the current year only months up to today are offered, and the day list is
				// cut to today's day, e.g. nowMonth 5 and nowDay 12 give 5 months and 12 days.
				// Other years get 12 months and 31 days until a month is picked.
				if (chooseYear == 0) {// 现在的年份去掉之后的月份，加到日里面
					month = new String[nowMonth];
					for (int i = 0; i < month.length; i++) {
						month[i] = (i + 1) + "" + "月";
					}
					monthWheel.setAdapter(new ArrayWheelAdapter<String>(month));
					monthWheel.setCurrentItem(0, true);
					String[] day = null;
					day = new String[nowDay];
					for (int i = 0; i < day.length; i++) {
						day[i] = (i + 1) + "" + "日";
					}
					dayAdapter = new ArrayWheelAdapter<String>(day);
				} else {
					month = new String[12];
					for (int i = 0; i < month.length; i++) {
						month[i] = (i + 1) + "" + "月";
					}
					monthWheel.setAdapter(new ArrayWheelAdapter<String>(month));
					monthWheel.setCurrentItem(0, true);
					String[] day = null;
					day = new String[31];
					for (int i = 0; i < day.length; i++) {
						day[i] = (i + 1) + "" + "日";
					}
					dayAdapter = new ArrayWheelAdapter<String>(day);
				}
				// Both lower wheels are reset to their first entry, so a year change drops any
				// earlier month and day choice.
				dayWheel.setAdapter(dayAdapter);
				dayWheel.setCurrentItem(0, true);
			}
		};
		yearWheel.addChangingListener(yearWheelListener);
		// The year wheel starts at the index equal to the age computed above; the listener is
		// registered before this call, so a change the wheel reports here passes through it.
		yearWheel.setCurrentItem(Util.praseInt(nowAge));
		yearWheel.setCyclic(true);

		final String[] month = new String[12];
		for (int i = 0; i < month.length; i++) {
			month[i] = (i + 1) + "" + "月";
		}
		monthWheel.setAdapter(new ArrayWheelAdapter<String>(month));
		OnWheelChangedListener monthWheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				chooseMonth = newValue;// 月份
				String[] day = null;
				// 2月平年28天，闰年29天
				if (chooseYear == 0 && chooseMonth + 1 == nowMonth) {
					day = new String[nowDay];
					for (int i = 0; i < day.length; i++) {
						day[i] = (i + 1) + "" + "日";
					}
					dayAdapter = new ArrayWheelAdapter<String>(day);
				} else {
					// Indices 0, 2, 4, 6, 7, 9 and 11 (January, March, May, July, August, October,
					// December) get 31 days, and 3, 5, 8 and 10 get 30. Index 1, February, gets 29
					// when the calendar year nowYear - chooseYear divides by 4 and 28 otherwise.
					if (newValue != 0 && newValue != 2 && newValue != 4
							&& newValue != 6 && newValue != 7 && newValue != 9
							&& newValue != 11) {
						if (newValue == 3 || newValue == 5 || newValue == 8
								|| newValue == 10) {
							day = new String[30];
							for (int i = 0; i < day.length; i++) {
								day[i] = (i + 1) + "" + "日";
							}
							dayAdapter = new ArrayWheelAdapter<String>(day);
						} else if ((nowYear - chooseYear) % 4 == 0) {
							day = new String[29];
							for (int i = 0; i < day.length; i++) {
								day[i] = (i + 1) + "" + "日";
							}
							dayAdapter = new ArrayWheelAdapter<String>(day);
						} else {
							day = new String[28];
							for (int i = 0; i < day.length; i++) {
								day[i] = (i + 1) + "" + "日";
							}
							dayAdapter = new ArrayWheelAdapter<String>(day);
						}
					} else {
						day = new String[31];
						for (int i = 0; i < day.length; i++) {
							day[i] = (i + 1) + "" + "日";
						}
						dayAdapter = new ArrayWheelAdapter<String>(day);
					}
				}
				dayWheel.setAdapter(dayAdapter);
				dayWheel.setCurrentItem(0, true);
			}
		};
		// The saved month is applied before the listener is attached, so restoring it neither
		// rebuilds the day list nor resets the day; chooseMonth is set by hand for the same
		// reason.
		if (oldMonth != -1) {
			monthWheel.setCurrentItem(oldMonth - 1);
			chooseMonth = oldMonth - 1;
		}
		monthWheel.addChangingListener(monthWheelListener);
		monthWheel.setCyclic(true);

		// The initial day count comes from GregorianCalendar, whose months are 0-based, for the
		// year nowYear - chooseYear. A saved month 2 in a non-leap year yields 28 days; without a
		// saved month, 31 are listed.
		int dayCount = 31;
		if (oldMonth != -1) {
			dayCount = new GregorianCalendar(nowYear - chooseYear, oldMonth - 1, 1)
					.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		String[] day = new String[dayCount];
		for (int i = 0; i < day.length; i++) {
			day[i] = (i + 1) + "" + "日";
		}
		dayAdapter = new ArrayWheelAdapter<String>(day);
		dayWheel.setAdapter(dayAdapter);
		OnWheelChangedListener dayWheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				chooseDay = newValue;// 日
			}
		};
		// Like the month, the saved day is restored before its listener exists, so chooseDay is
		// set directly.
		if (oldDay != -1) {
			dayWheel.setCurrentItem(oldDay - 1);
			chooseDay = oldDay - 1;
		}
		dayWheel.addChangingListener(dayWheelListener);
		dayWheel.setCyclic(true);
		// Message 2 starts the fade-in of the wheel area.
		handler.sendEmptyMessage(2);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 2 hides the layout, attaches a 400 ms alpha animation from 0 to 1, and posts
			// message 1 after the same 400 ms; message 1 makes the layout visible.
			if (msg.what == 1) {
				wheelLayout.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				wheelLayout.setVisibility(View.INVISIBLE);
				Animation outAnima = new AlphaAnimation(0, 1);
				outAnima.setDuration(400);
				wheelLayout.setAnimation(outAnima);
				Message message = new Message();
				message.what = 1;
				handler.sendMessageDelayed(message, 400);
			}
		};
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.public_titlebar_leftbtn:
			this.finish();
			break;
		case R.id.public_titlebar_rightbtn: {
			// The age text is returned as strName without its "岁" suffix, e.g. "25岁" becomes "25".
			String strName = "";
			if (mInputText.getText().toString() != null) {
				strName = mInputText.getText().toString().replace("岁", "");
			}
			Intent intent = new Intent();
			intent.putExtra("strName", strName);
			// Wheel indexes are turned back into a calendar year and a 1-based month and day, e.g.
			// year index 25 gives nowYear - 25 and month index 0 gives 1.
			intent.putExtra("chooseYear", nowYear - chooseYear);
			intent.putExtra("chooseMonth", chooseMonth + 1);
			intent.putExtra("chooseDay", chooseDay + 1);
			intent.putExtra("needSave", true);
			setResult(mTag, intent);
			this.finish();
		}
			break;
		}
	}
}
