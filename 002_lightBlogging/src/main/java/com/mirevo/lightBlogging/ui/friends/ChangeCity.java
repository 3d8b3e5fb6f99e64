/*
 * Shows a two-wheel province and city picker and returns the choice to the calling activity.
 * onCreate reads the starting province and city from the "prov" and "city" intent extras. It finds
 * them in the province array and in that province's city array, then positions both wheels there.
 * Turning the province wheel moves the city wheel onto the new province's city array through
 * setCityProgress and resets it to the first city, while each wheel's listener keeps the shared
 * position fields and text labels current. The save button returns the selected names with
 * needSave set, the back button closes without a result, and a handler fades the wheel area in
 * once at start.
 */
package com.mirevo.lightBlogging.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.customview.ArrayWheelAdapter;
import com.mirevo.lightBlogging.ui.customview.OnWheelChangedListener;
import com.mirevo.lightBlogging.ui.customview.WheelView;

/**
 * Handles its own title-bar clicks; onClick tells the two buttons apart by comparing the clicked
 * view with the stored button fields.
 */
public class ChangeCity extends BaseActivity implements View.OnClickListener {
    /**
     * Result key for the chosen city, the same string as the "city" extra read on input.
     */
    public static final String KEY_CITY = "city";

    /**
     * Result key for the province name; the starting province arrives under "prov", not under this
     * key.
     */
    public static final String KEY_PROVINCE = "province";

    // 城市
    private WheelView cityWheel;

    // 省份
    private WheelView provinceWheel;

    /**
     * Title-bar save button; clicking it returns the current selection as the result.
     */
    private Button mRightTitle1Btn;

    /**
     * Title-bar back button; clicking it finishes with no result set.
     */
    private Button mLeftTitleBtn;

    /**
     * Overwritten by each setCityProgress call with an adapter over the same city array that the
     * call returns; the wheels are bound through ArrayWheelAdapter instead.
     */
    private ArrayAdapter<CharSequence> cityAdapter;

    /**
     * Label echoing the selected province; the province listener rewrites it on every change.
     */
    private TextView mProvinceText;

    private TextView mCityText;

    /**
     * Container of both wheels, hidden and then faded in by the handler.
     */
    private LinearLayout wheelLayout;

    /**
     * Province names from R.array.province; a province's index here is the case number that
     * setCityProgress maps to its city array.
     */
    private String[] provArray;

    /**
     * City names for the province now on the wheel; it is replaced whenever the province changes,
     * so mCityPosition is only meaningful against the array held here at that moment.
     */
    private String[] cityArray;

    /**
     * Index into cityArray of the selected city; reset to 0 whenever the province changes.
     */
    private int mCityPosition = 0;

    /**
     * Index into provArray of the selected province, or -1 when no usable province came in;
     * onClick returns empty strings while it stays -1.
     */
    private int mProvincePosition = 0;

    /**
     * Linear search for the first entry equal to key, returning -1 when none matches; a null key
     * also gives -1 because equals(null) is false. Example: with key equal to strArray[2], the
     * loop returns 2 on its third pass.
     */
    private int getIndexFromArray(String key, String[] strArray) {
        for (int i = 0; i < strArray.length; i++) {
            if (strArray[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changecity);
        setTitle("编辑所在城市");
        setRightTitle("保存");
        showLeft();
        // Loaded before any wheel is set up because the index lookup and the province adapter both
        // read it.
        provArray = getResources().getStringArray(R.array.province);

        provinceWheel = (WheelView) findViewById(R.id.wheel_province_view);
        cityWheel = (WheelView) findViewById(R.id.wheel_city_view);
        wheelLayout = (LinearLayout) findViewById(R.id.wheel_layout);

        mRightTitle1Btn = (Button) findViewById(R.id.public_titlebar_rightbtn);
        mLeftTitleBtn = (Button) findViewById(R.id.public_titlebar_leftbtn);
        mRightTitle1Btn.setOnClickListener(this);
        mLeftTitleBtn.setOnClickListener(this);

        // Both stay null when there is no intent or the extras are absent.
        String mProv = null;
        String mCity = null;
        Intent intent = getIntent();
        if (intent != null) {
            mProv = intent.getStringExtra("prov");
            mCity = intent.getStringExtra("city");
        }

        mProvinceText = (TextView) findViewById(R.id.province);
        if (!TextUtils.isEmpty(mProv)) {
            mProvinceText.setText(mProv);
            // Gives -1 when the name is not in provArray, which then follows the same default path
            // as an empty name.
            mProvincePosition = getIndexFromArray(mProv, provArray);
        } else {
            mProvincePosition = -1;
        }
        mCityText = (TextView) findViewById(R.id.city);
        // The label shows the incoming city at once; its wheel position is looked up only after
        // cityArray has been loaded.
        if (!TextUtils.isEmpty(mCity)) {
            mCityText.setText(mCity);
        }

        provinceWheel.setAdapter(new ArrayWheelAdapter<String>(provArray));
        // Runs on each province change. It loads that province's city array, rebinds the city
        // wheel and moves to the first city, since the old city index may be past the end of the
        // new list. Example: a new value of 3 loads R.array.three. Cycling is off for a one-entry
        // list and on otherwise, the same rule that onCreate applies.
        OnWheelChangedListener provinceWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mProvincePosition = newValue;
                mProvinceText.setText(provArray[mProvincePosition]);
                int cityArrayId = setCityProgress(mProvincePosition);
                cityArray = getResources().getStringArray(cityArrayId);
                cityWheel.setAdapter(new ArrayWheelAdapter<String>(cityArray));
                cityWheel.setCurrentItem(0, true);
                mCityPosition = 0;
                mCityText.setText(cityArray[mCityPosition]);
                if (cityArray.length == 1) {
                    cityWheel.setCyclic(false);
                } else {
                    cityWheel.setCyclic(true);
                }
            }
        };
        provinceWheel.addChangingListener(provinceWheelListener);
        provinceWheel.setCyclic(true);

        // setCityProgress(-1) matches no case and returns 0, which is no valid resource id, so
        // with no starting province the city array of province 0 is loaded instead.
        int cityArrayId = setCityProgress(mProvincePosition);
        if (mProvincePosition == -1) {
            cityArrayId = setCityProgress(0);
        }
        cityArray = getResources().getStringArray(cityArrayId);
        cityWheel.setAdapter(new ArrayWheelAdapter<String>(cityArray));
        // Keeps mCityPosition and the city label in step with the city wheel; it reads the
        // cityArray field, so it always indexes whichever array the province listener installed
        // last.
        OnWheelChangedListener cityWheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mCityPosition = newValue;
                mCityText.setText(cityArray[mCityPosition]);
            }
        };
        cityWheel.addChangingListener(cityWheelListener);
        if (cityArray.length == 1) {
            cityWheel.setCyclic(false);
        } else {
            cityWheel.setCyclic(true);
        }

        // Looked up in the array just loaded, which is province 0's list when no starting province
        // was found; the result is -1 when the incoming city is null or absent from it.
        int choosedCityPosition = getIndexFromArray(mCity, cityArray);
        // With a known province both wheels go to the incoming positions; otherwise they start at
        // fixed positions 24 and 12, and mProvincePosition stays -1 until the province listener
        // runs.
        if (mProvincePosition != -1) {
            provinceWheel.setCurrentItem(mProvincePosition);
            cityWheel.setCurrentItem(choosedCityPosition);
        } else {
            provinceWheel.setCurrentItem(24);
            cityWheel.setCurrentItem(12);
        }

        // Starts the fade-in: message 2 hides and animates the wheel area, then message 1 makes it
        // visible.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any view other than the two title-bar buttons do nothing.
        if (view == mLeftTitleBtn) {
            // 关闭当前Activity，
            finish();
        } else if (view == mRightTitle1Btn) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Empty strings are sent when no province was ever selected, so the caller always
            // finds both keys in the bundle.
            String province = "";
            String city = "";
            if (mProvincePosition != -1) {
                province = provArray[mProvincePosition];
                // mCityPosition indexes the current cityArray, which the province listener reloads
                // each time mProvincePosition changes.
                city = cityArray[mCityPosition];
            }
            bundle.putString(this.KEY_PROVINCE, province);
            bundle.putString(this.KEY_CITY, city);
            // Always true on the save path; the back path sets no result at all, so the caller
            // gets the default cancelled result.
            bundle.putBoolean("needSave", true);
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the same thread onCreate posts from.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                wheelLayout.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                wheelLayout.setVisibility(View.INVISIBLE);
                Animation hideAction = new AlphaAnimation(0f, 1.0f);
                hideAction.setDuration(400);
                wheelLayout.setAnimation(hideAction);
                Message msg2 = new Message();
                msg2.what = 1;
                handler.sendMessageDelayed(msg2, 400);
            }
        }

        ;
    };

    // Maps a province index to the resource id of its city array.
    private int setCityProgress(int provincePosition) {
        // Stays 0 for any position outside 0 to 34, the range the switch covers; onCreate retries
        // with 0 for the -1 case.
        int cityArrayId = 0;
        // Each case stores an adapter in cityAdapter and picks the matching R.array id. A case
        // number must equal that province's index in provArray, so the province array and these
        // city arrays have to list provinces in the same order.
        switch (provincePosition) {
            case 0:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.zero,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.zero;
                break;
            case 1:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.one,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.one;
                break;
            case 2:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.two,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.two;
                break;
            case 3:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.three,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.three;
                break;
            case 4:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.four,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.four;
                break;
            case 5:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.five,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.five;
                break;
            case 6:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.six,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.six;
                break;
            case 7:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.seven,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.seven;
                break;
            case 8:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.eight,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.eight;
                break;
            case 9:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.nine,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.nine;
                break;
            case 10:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.ten,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.ten;
                break;
            case 11:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.eleven,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.eleven;
                break;
            case 12:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twelve,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twelve;
                break;
            case 13:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.thirteen,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.thirteen;
                break;
            case 14:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.fourteen,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.fourteen;
                break;
            case 15:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.fifteen,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.fifteen;
                break;
            case 16:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.sixteen,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.sixteen;
                break;
            case 17:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.seventeen,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.seventeen;
                break;
            case 18:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.eighteen,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.eighteen;
                break;
            case 19:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.nineteen,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.nineteen;
                break;
            case 20:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty;
                break;
            case 21:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_one,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_one;
                break;
            case 22:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_two,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_two;
                break;
            case 23:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_three,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_three;
                break;
            case 24:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_four,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_four;
                break;
            case 25:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_five,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_five;
                break;
            case 26:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_six,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_six;
                break;
            case 27:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_seven,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_seven;
                break;
            case 28:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_eight,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_eight;
                break;
            case 29:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.twenty_nine,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.twenty_nine;
                break;
            case 30:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.thirty,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.thirty;
                break;
            case 31:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.thirty_one,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.thirty_one;
                break;
            case 32:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.thirty_two,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.thirty_two;
                break;
            case 33:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.thirty_three,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.thirty_three;
                break;
            case 34:
                this.cityAdapter = ArrayAdapter.createFromResource(this, R.array.thirty_four,
                        android.R.layout.simple_spinner_item);
                cityArrayId = R.array.thirty_four;
                break;
        }
        // Callers pass this straight to getStringArray, which fails for an id of 0.
        return cityArrayId;
    }

}
