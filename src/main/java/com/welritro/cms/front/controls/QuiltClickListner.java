/*
 * Binds one ActiWid to a QuiltView, so a click on any view forwards that widget to onQItemClick.
 */
package com.welritro.cms.front.controls;

import android.view.View;

import com.welritro.cms.front.and.ui.ActiWid;

public class QuiltClickListner implements View.OnClickListener {
	ActiWid mWgt;
	QuiltView mQuiltView;

	public QuiltClickListner(ActiWid wig, QuiltView qv) {
		mWgt = wig;
		mQuiltView = qv;
	}


	@Override
	public void onClick(View v) {
		mQuiltView.onQItemClick(mWgt);
	}
}
