/*
 * Advances its pages on a timer by one Runnable that re-posts itself until it is stopped.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once started, moves to the next page every 5 seconds, from the last back to
 * the first.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long INTERVAL = 5000;
	private final Runnable mScrollNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps around: with 3 pages, page 2 moves to (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// Re-posts even when there are fewer than two pages, so the loop keeps going until
			// stopAutoScroll.
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removing first keeps repeated starts from running two loops at double speed.
		removeCallbacks(mScrollNext);
		postDelayed(mScrollNext, INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(mScrollNext);
	}
}
