package com.mirevo.lightBlogging;

import static com.mirevo.lightBlogging.AppSteps.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.lightBlogging.beans.blogbeans.BlogBaseInfo;
import com.mirevo.lightBlogging.ui.dynamic.FriendTrendsAdapter;

/** Steps the feed, post and home page tests share: a feed's posts and rows, texts on screen. */
public final class FeedSteps {
	private FeedSteps() {
	}

	/** The posts a feed screen (FriendTrends, TalkAbout, GroupBlog) holds. */
	public static FriendTrendsAdapter posts(Activity feed) {
		ListView list = (ListView) feed.findViewById(R.id.friend_trends_list);
		return (FriendTrendsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits for the feed's first page; returns its posts. */
	public static FriendTrendsAdapter loaded(Activity feed) throws Exception {
		until(() -> posts(feed).getCount() > 0);
		return posts(feed);
	}

	/** The index of the feed's first post with this text (waits for it, scrolling on to later pages). */
	public static int indexOf(Activity feed, String text) throws Exception {
		final int[] at = { -1 };
		final ListView list = (ListView) feed.findViewById(R.id.friend_trends_list);
		until(() -> {
			list.setSelection(list.getCount() - 1);
			for (int i = 0; i < posts(feed).mArrInfo.size(); i++) {
				BlogBaseInfo post = posts(feed).mArrInfo.get(i);
				if (text.equals(post.text)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		return at[0];
	}

	/** The row the feed shows for its i-th post (bound afresh, as the list binds it). */
	public static View row(Activity feed, int i) {
		return posts(feed).getView(i, null, (ListView) feed.findViewById(R.id.friend_trends_list));
	}

	/** Writes the text in TextBlog and sends it; waits until it closes. */
	public static void send(final Activity write, String text) throws Exception {
		((EditText) write.findViewById(R.id.textinput)).setText(text);
		write.findViewById(R.id.public_titlebar_rightbtn).performClick();
		until(() -> write.isFinishing());
	}

	/** The info tags of a home page, row by row. */
	public static java.util.List<String> tags(Activity page) {
		java.util.List<String> tags = new java.util.ArrayList<String>();
		ViewGroup rows = (ViewGroup) page.findViewById(R.id.homepage_infocontent_lv);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int t = 0; t < row.getChildCount(); t++) {
				tags.add(((TextView) row.getChildAt(t)).getText().toString());
			}
		}
		return tags;
	}

	/** Clicks the view with this id and launches the activity that the click starts. */
	public static Activity open(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		return launchStarted();
	}

	/** Taps the feed's i-th post and launches its details. */
	public static Activity openPost(Activity feed, int i) throws Exception {
		((ListView) feed.findViewById(R.id.friend_trends_list)).performItemClick(null, i + 1, i + 1);
		return launchStarted();
	}

	/** Launches the activity the app started last. */
	public static Activity launchStarted() throws Exception {
		Intent started = AppSteps.nextStarted();
		Activity next = BlogHost.launch(started);
		REQUESTS.put(next, started);
		return next;
	}

	private static final java.util.Map<Activity, Intent> REQUESTS = new java.util.WeakHashMap<Activity, Intent>();

	/** Hands the result of an activity that open() started (and that has finished) back to its starter. */
	public static void back(Activity starter, Activity child) {
		shadowOf(starter).receiveResult(REQUESTS.get(child),
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
