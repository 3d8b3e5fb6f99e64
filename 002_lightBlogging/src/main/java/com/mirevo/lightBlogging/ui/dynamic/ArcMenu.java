package com.mirevo.lightBlogging.ui.dynamic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.mirevo.lightBlogging.R;

/**
 * Round "+" button that fans its items out on an arc (layout arc_menu: the items in item_layout,
 * the button control_layout with its sign control_hint, both at the menu's centre). A tap on the
 * button opens or closes the fan; a tap on an item closes it and runs the item's listener. The
 * ArcLayout attributes fromDegrees, toDegrees and childSize set the arc.
 */
public class ArcMenu extends RelativeLayout {
	private final ArcLayout arcLayout;
	private final View hintView;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.arc_menu, this);
		arcLayout = (ArcLayout) findViewById(R.id.item_layout);
		hintView = findViewById(R.id.control_hint);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout);
		arcLayout.setArc(a.getFloat(R.styleable.ArcLayout_fromDegrees, 270f),
				a.getFloat(R.styleable.ArcLayout_toDegrees, 360f));
		int childSize = a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, 0);
		if (childSize > 0) {
			arcLayout.setChildSize(childSize);
		}
		a.recycle();

		findViewById(R.id.control_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchState();
			}
		});
	}

	public void addItem(View item, final View.OnClickListener listener) {
		item.setVisibility(arcLayout.isExpanded() ? View.VISIBLE : View.INVISIBLE);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchState();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		arcLayout.addView(item);
	}

	private void switchState() {
		boolean open = !arcLayout.isExpanded();
		RotateAnimation turn = new RotateAnimation(open ? 0 : -45, open ? -45 : 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(200);
		turn.setFillAfter(true);
		hintView.startAnimation(turn);
		arcLayout.switchState(true);
	}
}
