/*
 * Callbacks for a list item's button press at a position and for showing or hiding a progress bar.
 */
package com.mirevo.lightBlogging.ui.customview;

public interface ListItemEventHandler {
	void handleListItemEvent(int pos, int buttonId);
	void showProgressBar();
	void dismissProgressBar();
}
