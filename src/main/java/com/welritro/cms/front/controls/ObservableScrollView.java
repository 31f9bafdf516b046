/*
 * Passes every scroll move of the ScrollView on to a listener and adds a separate signal for
 * reaching the bottom.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling, and reaching the bottom, to a ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {
	private ScrollViewListener mListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Without a listener the scroll still happens; only the reports are skipped.
		if (mListener == null) {
			return;
		}
		mListener.onScrollChanged(this, x, y, oldx, oldy);
		View content = getChildAt(0);
		// Fires only on downward moves that leave the content's bottom edge inside the view, so it
		// may fire again on each later downward move that ends there.
		if (content != null && y > oldy && content.getBottom() <= y + getHeight()) {
			mListener.onLastReached();
		}
	}
}
