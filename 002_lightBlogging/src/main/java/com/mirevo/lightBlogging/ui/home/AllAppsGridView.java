package com.mirevo.lightBlogging.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mirevo.lightBlogging.R;

/**
 * Home's icon grid. A tap sends message 30 with the tapped HomeItem to the handler; a long press
 * lifts the icon and hands it to the dragger (the DragLayer), which moves it where it is dropped.
 * The texture attribute is a picture tiled behind the icons.
 */
public class AllAppsGridView extends GridView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DragSource {
	private Handler mHandler;
	private DragController mDragger;

	public AllAppsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AllAppsGridView);
		Drawable texture = a.getDrawable(R.styleable.AllAppsGridView_texture);
		if (texture instanceof BitmapDrawable) {
			((BitmapDrawable) texture).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			setBackgroundDrawable(texture);
		}
		a.recycle();
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setDragger(DragController dragger) {
		mDragger = dragger;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(30, getItemAtPosition(position)));
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (mDragger == null) {
			return false;
		}
		mDragger.startDrag(view, this, getItemAtPosition(position), DragController.DRAG_ACTION_MOVE);
		return true;
	}

	/** The lifted icon shows again, at its new place or its old one. */
	public void onDropCompleted(View target, boolean success) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
	}
}
