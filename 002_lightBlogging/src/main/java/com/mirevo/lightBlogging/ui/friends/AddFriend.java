/*
 * A friend-search screen: tapping the find button hides the keyboard and, if the box is not empty,
 * opens AddFriendResult with the typed text under extra "key", otherwise shows a tip. Each resume
 * raises the keyboard for the input box after a 250 ms delay, and the title bar's left button
 * hides it and closes the screen.
 */
package com.mirevo.lightBlogging.ui.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.mirevo.lightBlogging.R;
import com.mirevo.lightBlogging.ui.base.BaseActivity;
import com.mirevo.lightBlogging.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class AddFriend extends BaseActivity implements View.OnClickListener {
	
	private AutoCompleteTextView mInputText;
	private ImageButton mFindBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addfriend);
		
		setTitle("加好友");
        
        hiddenRight();
        showLeft();
        
        setLeftClickListener(this);
        
        mInputText = (AutoCompleteTextView) findViewById(R.id.inputtext);
        mFindBtn = (ImageButton) findViewById(R.id.findbtn);
        
        // Suggestions drop down after a single typed character.
        mInputText.setThreshold(1);
        
		mFindBtn.setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v) {
            	mFindBtn.setBackgroundResource(R.color.addfriend_button_selector);
            	
            	InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
            	// Only an exactly empty string is rejected; a run of spaces is still sent as a
            	// search.
            	if(mInputText.getText().toString().equals("")){
            		Util.ShowTips(AddFriend.this, "查找内容不能为空");
            	}
            	else{
	    			Intent intent = new Intent(AddFriend.this, AddFriendResult.class);
					intent.putExtra("key", mInputText.getText().toString());
					startActivity(intent);
    			}
        }});
	}
	
	@Override
    protected void onResume()
    {
        super.onResume();
        
        // The task fires once after 250 ms on the Timer's own thread and cancels its timer first,
        // so no timer thread is left running afterwards.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask(){  
        	  
            @Override  
            public void run() {  
                  
            InputMethodManager inputManager =  
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
                timer.cancel();
                inputManager.showSoftInput(mInputText, 2);
                inputManager.toggleSoftInput(2,  
                        InputMethodManager.HIDE_IMPLICIT_ONLY);  
                  
            }  
        }, 250);
    }
	
	/**
	 * Only the title bar's left button is handled here; the keyboard is hidden before the screen
	 * finishes.
	 */
	public void onClick(View v){
		if(R.id.public_titlebar_leftbtn == v.getId()){
			InputMethodManager  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
			finish();
	    }
	}
}
