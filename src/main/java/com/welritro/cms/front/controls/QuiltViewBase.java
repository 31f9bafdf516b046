/*
 * Overrides FlowLayout's measureTile so that each tile's width comes from its widget, using a
 * widget list kept parallel to the children.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.view.View;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;

import java.util.ArrayList;

/**
 * The tiles of a QuiltView, in adapter order, over two columns: a widget with iColSpan 2 or more
 * takes the full width, others half of it. sRenWidth/sRenHeight, when set, give the size in dp.
 */
public class QuiltViewBase extends FlowLayout {
	/**
	 * Kept in the same order as the children, because measureTile looks widgets up by child index.
	 * Views must come in only through addTile and leave only through removeAllViews.
	 */
	private ArrayList<ActiWid> mWigs = new ArrayList<ActiWid>();
	int iPadding = 0;

	public QuiltViewBase(Context context) {
		super(context);
	}

	void addTile(ActiWid wig) {
		mWigs.add(wig);
		addView(wig.mView, new LayoutParams(iPadding, iPadding));
	}

	@Override
	public void removeAllViews() {
		mWigs.clear();
		super.removeAllViews();
	}

	@Override
	protected void measureTile(int i, View child, int iWidth) {
		ActiWid wig = mWigs.get(i);
		int w = wig.sRenWidth > 0 ? Math.min(VCmsSDK.px(wig.sRenWidth), iWidth)
				: wig.iColSpan >= 2 ? iWidth : (iWidth - iPadding) / 2;
		child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), wig.sRenHeight > 0
				? MeasureSpec.makeMeasureSpec(VCmsSDK.px(wig.sRenHeight), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}
}
