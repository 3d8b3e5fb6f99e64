/*
 * A ScrollView that tells an observer when its height shrinks, which the code reads as the soft
 * keyboard opening, and when it grows back to at least the height from its first size change.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SizeableScrollView extends ScrollView {
	/**
	 * This nested interface is a separate type from SizeableEditText's interface of the same name,
	 * so an observer must implement this one.
	 */
	public interface ISizeableEditTextObservr
	{
		void onEditTextShowInput();
		void OnRestore();
	}
	ISizeableEditTextObservr mObserver;
	public SizeableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	int mNormalHeight = 0;
	public void SetObserver(ISizeableEditTextObservr  sb)
	{
		mObserver = sb;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 变小了，表示软键盘调出，监听器监听到，并且动态调整所在的VIEW
		if(oldw>0) // 不是初始第一次
		{
			if(h < oldh)  //变小了，软键盘调出
			{
				 if(mObserver!=null) mObserver.onEditTextShowInput();
			}
			else if ( h >= mNormalHeight) //变大了，复原
			{
				if(mObserver!=null) mObserver.OnRestore();
			}
		}
		else
		{
			if(mNormalHeight == 0)
			  mNormalHeight = h;
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	


}
