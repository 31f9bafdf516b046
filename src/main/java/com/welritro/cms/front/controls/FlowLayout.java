/*
 * Flows children into wrapped lines. onMeasure and onLayout share one pass, placeChildren, so both
 * wrap at the same points. Subclasses change how each child is sized by overriding measureTile.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when the next one would not fit.
 * A child's LayoutParams give the gaps after it and below its line.
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Gaps are in pixels: horizontalSpacing goes to the right of the child and verticalSpacing
	 * below its line.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int horizontalSpacing;
		public int verticalSpacing;

		public LayoutParams(int horizontalSpacing, int verticalSpacing) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
		}
	}

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Measures the child at index i for lines iWidth pixels wide.
	 */
	protected void measureTile(int i, View child, int iWidth) {
		// The width is a ceiling and the height is unbounded, so a child takes its natural size,
		// up to a full line.
		child.measure(MeasureSpec.makeMeasureSpec(iWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int iPadW = getPaddingLeft() + getPaddingRight();
		// An unbounded parent gets a huge line width, shifted so it still fits a MeasureSpec's
		// size bits.
		int iWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE >> 2 : MeasureSpec.getSize(widthMeasureSpec) - iPadW;
		int[] size = placeChildren(iWidth, true);
		setMeasuredDimension(resolveSize(size[0] + iPadW, widthMeasureSpec),
				resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Nothing is measured here; it relies on the sizes from the last onMeasure, taken for the
		// same line width.
		placeChildren(r - l - getPaddingLeft() - getPaddingRight(), false);
	}

	/**
	 * Measures (bMeasure) or lays out the children in lines iWidth wide; returns the width and
	 * height used.
	 */
	private int[] placeChildren(int iWidth, boolean bMeasure) {
		int x = 0, y = 0, iLineH = 0, iMaxW = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (bMeasure) {
				measureTile(i, child, iWidth);
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int hGap = 0, vGap = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				hGap = ((LayoutParams) child.getLayoutParams()).horizontalSpacing;
				vGap = ((LayoutParams) child.getLayoutParams()).verticalSpacing;
			}
			// The x > 0 test keeps a child wider than the line on a line of its own. Example: on a
			// 300-wide line, children 100 wide with a gap of 10 sit at 0 and 110, and the third
			// wraps because 220 + 100 > 300.
			if (x > 0 && x + w > iWidth) {
				x = 0;
				y += iLineH;
				iLineH = 0;
			}
			if (!bMeasure) {
				child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			}
			// The width used leaves out the trailing gap of the widest line.
			iMaxW = Math.max(iMaxW, x + w);
			x += w + hGap;
			// Line height includes the vertical gap, so the returned height also counts the gap
			// below the last line.
			iLineH = Math.max(iLineH, h + vGap);
		}
		return new int[] { iMaxW, y + iLineH };
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Params of any other type lose their values and get zero gaps.
		return new LayoutParams(0, 0);
	}
}
