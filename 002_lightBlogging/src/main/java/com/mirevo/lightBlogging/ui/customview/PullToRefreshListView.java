package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with one refresh header row above the items (so item i sits at position i + 1). The
 * header is hidden until the list, scrolled to its top, is pulled down; pulled past the header's
 * height and released, it shows "refreshing" and calls onRefresh(). The owner calls
 * onRefreshComplete() when its load has ended, and showRefreshingView() when it starts a load
 * itself. The header row can't be selected or clicked.
 */
public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger travel per pixel that the header moves. */
	private static final float PULL_RATIO = 2f;

	private final View header;
	private final ImageView arrowImage;
	private final ProgressBar progressBar;
	private final TextView tipsText;
	private final TextView lastUpdatedText;
	private final int headerHeight;
	private int state = DONE;
	private boolean tracking;
	private float startY;
	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.mylistview_head, this, false);
		arrowImage = (ImageView) header.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) header.findViewById(R.id.head_progressBar);
		tipsText = (TextView) header.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(unspecified, unspecified);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		setState(DONE);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Shows the header in its refreshing state, without calling onRefresh(). */
	public void showRefreshingView() {
		setState(REFRESHING);
	}

	public void onRefreshComplete() {
		lastUpdatedText.setText("最近更新: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = atTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && atTop()) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking && state != REFRESHING) {
				int pulled = (int) ((ev.getY() - startY) / PULL_RATIO);
				if (pulled > 0) {
					setState(pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					header.setPadding(0, pulled - headerHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		int oldState = state;
		state = newState;
		switch (newState) {
		case DONE:
		case PULL_TO_REFRESH:
			header.setPadding(0, -headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.setVisibility(View.VISIBLE);
			tipsText.setText("下拉可以刷新");
			if (oldState == RELEASE_TO_REFRESH) {
				turnArrow(180, 0);
			}
			break;
		case RELEASE_TO_REFRESH:
			tipsText.setText("松开即可刷新");
			if (oldState != RELEASE_TO_REFRESH) {
				turnArrow(0, 180);
			}
			break;
		case REFRESHING:
			header.setPadding(0, 0, 0, 0);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText("正在刷新...");
			break;
		}
	}

	private void turnArrow(float from, float to) {
		RotateAnimation turn = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(200);
		turn.setFillAfter(true);
		arrowImage.startAnimation(turn);
	}
}
