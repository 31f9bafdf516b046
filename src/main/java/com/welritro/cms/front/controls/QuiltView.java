/*
 * Wraps a QuiltViewBase in an ObservableScrollView and keeps it in step with an AptifunAdapter
 * through a DataSetObserver. Each change clears every tile and asks the adapter for all rows
 * again, with no recycling. Taps come back through QuiltClickListner to onQItemClick, which drops
 * placeholder rows before calling the QuiltViewClickListner.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiLoading;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;

/**
 * Shows an AptifunAdapter's rows as tiles (a QuiltViewBase) in an ObservableScrollView, and
 * builds them again on every change of the adapter's data.
 */
public class QuiltView extends FrameLayout {
	private ObservableScrollView mScrollView;
	private QuiltViewBase mBase;
	private AptifunAdapter mAdapter = null;
	private QuiltViewClickListner mListener = null;
	/**
	 * Both change and invalidation trigger a rebuild, so the quilt always mirrors the adapter's
	 * current rows.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			vRefresh();
		}

		@Override
		public void onInvalidated() {
			vRefresh();
		}
	};

	public QuiltView(Context context) {
		this(context, null);
	}

	public QuiltView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollView = new ObservableScrollView(context);
		mBase = new QuiltViewBase(context);
		mScrollView.addView(mBase, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(AptifunAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering the old adapter keeps its later changes from rebuilding this quilt.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		vRefresh();
	}

	/**
	 * The gap between tiles, in dp.
	 */
	public void setChildPadding(int iPadding) {
		// Only tiles added after this call get the new gaps in their LayoutParams, while the
		// half-width split uses the new value at once. Set it before setAdapter so that both
		// agree.
		mBase.iPadding = VCmsSDK.px(iPadding);
		mBase.requestLayout();
	}

	public void setOnClickListener(QuiltViewClickListner listener) {
		mListener = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollView.setScrollViewListener(listener);
	}

	/**
	 * Hands a tapped tile to the listener; placeholder rows are ignored.
	 */
	public void onQItemClick(ActiWid wig) {
		if (mListener != null && !(wig instanceof ActiLoading || wig instanceof ActiWidProgress
				|| wig instanceof ActiWidNoItem)) {
			mListener.onQItemClick(wig);
		}
	}

	/**
	 * True when the top of the last tile is within the visible part.
	 */
	public boolean isItemLastVisible() {
		int n = mBase.getChildCount();
		// An empty quilt counts as visible; otherwise the last tile's top is compared with the
		// bottom edge of the scrolled window.
		return n == 0 || mBase.getChildAt(n - 1).getTop() <= mScrollView.getScrollY() + mScrollView.getHeight();
	}

	private void vRefresh() {
		mBase.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// convertView is always null, so the adapter is never offered a view to reuse.
			ActiWid wig = mAdapter.getViewn(i, null, mBase);
			View v = wig == null ? null : wig.mView;
			// Rows without a widget or a view are skipped, so there can be fewer tiles than
			// getCount.
			if (v == null) {
				continue;
			}
			// a widget keeps its view, which may still sit in an earlier quilt
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			// Views that are not clickable, such as headers, get no tap handler.
			if (v.isClickable()) {
				v.setOnClickListener(new QuiltClickListner(wig, this));
			}
			mBase.addTile(wig);
		}
	}
}
