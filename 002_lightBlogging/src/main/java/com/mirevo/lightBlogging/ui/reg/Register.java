package com.mirevo.lightBlogging.ui.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;

/**
 * Registration entry: the terms and the ways to get a 51 account.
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
		}
	}
}
