package com.mirevo.lightBlogging.ui.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.ui.login.Login;

/**
 * Registration entry: the terms and the ways to get a 51 account (SMS, or a QQ sign-in bound to one).
 */
public class Register extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		setTitle(getString(R.string.Registration));
		showLeft();
		setLeftClickListener(this);
		findViewById(R.id.register_shortmessgae_ll).setOnClickListener(this);
		findViewById(R.id.register_QQlogin_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_titlebar_leftbtn:
			finish();
			break;
		case R.id.register_shortmessgae_ll:
			startActivity(new Intent(this, ShortMessageRegister.class));
			break;
		case R.id.register_QQlogin_ll:
			// sign in with QQ, then bind a new or an existing 51 account to it
			startActivity(new Intent(this, Login.class).putExtra("qq", true));
			break;
		}
	}
}
