/*
 * Lets a QuiltView ask for whole ActiWid rows, so it can read each row's sizing data as well as
 * its view.
 */
package com.welritro.cms.front.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welritro.cms.front.and.ui.ActiWid;

/**
 * Adapter of a QuiltView: each row is an ActiWid that carries its view in mView.
 */
public abstract class AptifunAdapter extends BaseAdapter {

	/**
	 * Builds the row of position into the returned widget's mView.
	 */
	public abstract ActiWid getViewn(int position, View convertView, ViewGroup parent);

	/**
	 * The last data item, or null.
	 */
	public ActiWid getWigLast() {
		// This base always returns null, so callers must treat null as meaning there is no last
		// item.
		return null;
	}
}
