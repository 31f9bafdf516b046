/*
 * Lets a GridView report the height of all its content, so that it can be nested in a vertical
 * scroller.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, is as tall as all its rows, so that it can sit in a ScrollView.
 */
public class ExpandableHeightGridView extends GridView {
	private boolean bExpanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		bExpanded = expanded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (bExpanded) {
			// AT_MOST with a huge size makes the grid measure every row. The value is shifted down
			// so it fits the size bits a MeasureSpec keeps beside its mode.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
