/*
 * Callback pair that an ObservableScrollView feeds from its scroll changes.
 */
package com.welritro.cms.front.controls;

/**
 * Told of the scrolling of an ObservableScrollView.
 */
public interface ScrollViewListener {
	/**
	 * x and y are the new scroll offsets, and oldx and oldy the previous ones.
	 */
	void onScrollChanged(ObservableScrollView sv, int x, int y, int oldx, int oldy);

	/** The bottom of the content has been scrolled into view. */
	void onLastReached();
}
