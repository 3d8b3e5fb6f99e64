/*
 * Registers an account by having the user send an SMS. The gender radio buttons and the network
 * operator type choose the destination number, stored in mostrRegisterNumber; onCreate first sets
 * the male number. The start button checks the password, shows a confirmation dialog, and on
 * confirm opens the messaging app with the password as the body. When that activity returns under
 * SMS_NOTIFY_CODE, this screen finishes.
 */
package com.mirevo.lightBlogging.ui.reg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.NetworkOperatorUtil;
import com.mirevo.lightBlogging.utils.Util;
import com.mobclick.android.MobclickAgent;

public class ShortMessageRegister extends BaseActivity {
	private String mostrRegisterNumber;
	private AlertDialog mAlert = null;
	/**
	 * Minimum password length; RegisterViaSendSMS rejects anything shorter.
	 */
	private static int siPasswordLen = 8;
	public static int SMS_NOTIFY_CODE = 101;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shormessageregister);
		setTitle("短信注册");
        showLeft();
        hiddenRight();
        setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Sets the male number before any radio is tapped, so the start button has a destination
		// from the first press.
		SetRegisterNumber((byte)1);
		
		Button RegisterStart = (Button) findViewById(R.id.RegisterStart);
		RegisterStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mostrRegisterNumber != null){
				    RegisterViaSendSMS();
				}
			}
		});
		
		RadioButton maleBtn = (RadioButton) findViewById(R.id.gender_male);
		maleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetRegisterNumber((byte)1);
			}
		});
	       
        RadioButton femaleBtn = (RadioButton) findViewById(R.id.gender_female);
        femaleBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		SetRegisterNumber((byte)0);
            }
        });
        
        Button RegisterCancel = (Button) findViewById(R.id.RegisterCancel);
        RegisterCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 按性别和运营商类型选择注册短信的接收号码
	private void SetRegisterNumber(byte bGender) {
		// 0 selects the female numbers; any other value selects the male ones. The operator type
		// is fetched afresh for each comparison, up to twice.
		if(bGender == 0)//GENDER_FEMALE
		{
			if (NetworkOperatorUtil.GetNetworkOperatorType(getApplicationContext()) == 1)
				mostrRegisterNumber = "10600000000002";
			else if (NetworkOperatorUtil.GetNetworkOperatorType(getApplicationContext()) == 3)
				mostrRegisterNumber = "106000000000000004";
			else
				mostrRegisterNumber = "106000000000000006";
		}
		else
		{
			if (NetworkOperatorUtil.GetNetworkOperatorType(getApplicationContext()) == 1)
				mostrRegisterNumber = "10600000000001";
			else if (NetworkOperatorUtil.GetNetworkOperatorType(getApplicationContext()) == 3)
				mostrRegisterNumber = "106000000000000003";
			else
				mostrRegisterNumber = "106000000000000005";
		}
		
	}
	private void RegisterViaSendSMS() {
	    EditText RegisterPWD = (EditText) findViewById(R.id.password_edit); 
	    final String strRegisterPWD = RegisterPWD.getText().toString();
	    if (strRegisterPWD == null || strRegisterPWD.equals(""))
	    {
	    	Util.ShowTips(ShortMessageRegister.this, "密码不能为空！");
	    	return;
	    }
	    // \S* must cover the whole string, so tabs and line breaks are rejected as well as spaces;
	    // example: "ab cd1234" fails.
	    if (! strRegisterPWD.matches("(\\S*)"))
	    {
	    	Util.ShowTips(ShortMessageRegister.this, "密码不能包含空格！");
	    	return;
	    }
	    // Example: "abc1234" (7 characters) is rejected, and "abc12345" (8) passes.
	    if (strRegisterPWD.length() < siPasswordLen)
	    {
	    	Util.ShowTips(ShortMessageRegister.this, "密码过短，请重试！");
	    	return;
	    }
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("示例社区");
        builder.setMessage(R.string.register_note);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
            	MobclickAgent.onEvent(ShortMessageRegister.this, "1022", "短信注册");
            	// The dialog is cleared here and built anew on each press.
            	mAlert.dismiss();
            	mAlert = null;
            	String body = strRegisterPWD;
            	// The smsto URI fills in the chosen number, and sms_body fills in the password
            	// text; compose_mode and exit_on_sent are passed as extras to the messaging app.
            	Intent mmsintent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("smsto", mostrRegisterNumber, null));
				mmsintent.putExtra("sms_body", body);
				mmsintent.putExtra("compose_mode", true);
				mmsintent.putExtra("exit_on_sent", true);
			    startActivityForResult(mmsintent,SMS_NOTIFY_CODE);
            }
        });

        mAlert = builder.create();
        mAlert.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Finishes whatever resultCode comes back, whether the message was sent or not.
		if(SMS_NOTIFY_CODE == requestCode){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}  
}
