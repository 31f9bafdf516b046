/*
 * Builds a row of TextView tabs from the pager's adapter and becomes the pager's page listener.
 * onPageScrolled records the position and offset. dispatchDraw turns them into an indicator
 * sliding between tabs, while the strip scrolls to keep the current tab in view. Every pager event
 * is also forwarded to mListener, because the pager holds only this one listener.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritro.cms.front.and.core.VCmsSDK;

/**
 * A scrollable strip with one tab per page of a ViewPager, titled by getPageTitle, and a line
 * under the current one. A tab tap shows its page; the pager's page changes are passed on to the
 * listener set here.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private LinearLayout mTabStrip;
	private ViewPager mViewPager = null;
	private ViewPager.OnPageChangeListener mListener = null;
	private TabColorizer mColorizer = null;
	/**
	 * Read only when the tabs are built, so set it before setViewPager.
	 */
	private boolean bDistributeEvenly = false;
	private int iPosition = 0;
	private float fOffset = 0;
	private Paint mPaint = new Paint();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new LinearLayout(context);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		bDistributeEvenly = distributeEvenly;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setCustomTabColorizer(TabColorizer colorizer) {
		mColorizer = colorizer;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Old tabs are dropped even when the new pager is null or has no adapter.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		// Replaces any listener already on the pager; other listeners must go through this class's
		// setOnPageChangeListener.
		viewPager.setOnPageChangeListener(this);
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(VCmsSDK.px(16), VCmsSDK.px(12), VCmsSDK.px(16), VCmsSDK.px(12));
			final int iPage = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(iPage);
				}
			});
			// When evenly distributed, zero width with weight 1 splits the strip into equal parts;
			// otherwise each tab is as wide as its title.
			mTabStrip.addView(tab, bDistributeEvenly ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Tabs are built only once, so pages added to the adapter later need another call to
		// setViewPager.
		iPosition = viewPager.getCurrentItem();
		fOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		iPosition = position;
		fOffset = positionOffset;
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab sits 24 dp from the left edge, moving along with the drag.
			// HorizontalScrollView clamps the value to its range.
			scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - VCmsSDK.px(24), 0);
		}
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a drag the offset is nonzero and onPageScrolled already tracks the position, so
		// this only snaps the indicator when the pager is at rest.
		if (fOffset == 0) {
			iPosition = position;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = mTabStrip.getChildAt(iPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = mTabStrip.getChildAt(iPosition + 1);
		// Example: with tabs at 0–100 and 100–250 and an offset of 0.5, left = 0 + 100 × 0.5 = 50
		// and right = 100 + 150 × 0.5 = 175.
		if (next != null && fOffset > 0) {
			left += (next.getLeft() - left) * fOffset;
			right += (next.getRight() - right) * fOffset;
		}
		mPaint.setColor(mColorizer != null ? mColorizer.getIndicatorColor(iPosition) : Color.DKGRAY);
		// Draws a bar 3 dp high along the bottom edge, dark grey unless a colorizer is set.
		canvas.drawRect(left, getHeight() - VCmsSDK.px(3), right, getHeight(), mPaint);
	}
}
