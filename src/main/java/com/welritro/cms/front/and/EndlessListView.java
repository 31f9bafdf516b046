/*
 * onScroll watches for the last row to come into view; it then marks a load in progress, adds the
 * footer and calls the listener's loadData. The caller answers with addNewData, which appends rows
 * through the AdapterInnerListView, or with addEmpty. Both remove the footer and clear the loading
 * flag. setAdapter must have been given the adapter before addNewData is used.
 */
package com.welritro.cms.front.and;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welritro.cms.front.and.ui.ActiWid;

import java.util.ArrayList;

/**
 * A ListView that asks its listener for more rows when scrolled to the end, showing the loading
 * view as footer until addNewData or addEmpty answers.
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	public interface EndLessListener {
		void loadData();
	}

	/** When true, no more rows are asked for. */
	public boolean stopLoading = false;
	private boolean bLoading = false;
	/**
	 * The row count at the last request; a new request needs the count to have changed.
	 */
	private int iAskedAt = -1;
	private View mFooter = null;
	private EndLessListener mListener = null;
	private AdapterInnerListView mAdapter = null;

	public EndlessListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadingView(int iLayout) {
		// The parent is passed only for layout params; the view is not attached here.
		mFooter = LayoutInflater.from(getContext()).inflate(iLayout, this, false);
	}

	public void setListener(EndLessListener listener) {
		mListener = listener;
	}

	/**
	 * This overload keeps the typed adapter so that addNewData can call addAll on it.
	 */
	public void setAdapter(AdapterInnerListView adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	public void addNewData(ArrayList<ActiWid> al) {
		vEndLoading();
		mAdapter.addAll(al);
		mAdapter.notifyDataSetChanged();
	}

	public void addEmpty() {
		vEndLoading();
	}

	private void vEndLoading() {
		if (mFooter != null) {
			removeFooterView(mFooter);
		}
		bLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// asks once per row count, so an empty answer does not ask again at once
		if (bLoading || stopLoading || mListener == null || total == 0 || first + visible < total || total == iAskedAt) {
			return;
		}
		// Example: with 20 rows and rows 15–19 visible, one request is made. If addEmpty follows,
		// total stays 20, so scrolling again asks nothing until rows are added.
		iAskedAt = total;
		bLoading = true;
		if (mFooter != null) {
			// Not selectable, so the loading row cannot be clicked.
			addFooterView(mFooter, null, false);
		}
		mListener.loadData();
	}
}
