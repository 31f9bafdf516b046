/*
 * Shows a horizontally scrolling, looping banner of gallery items that moves itself forward every
 * four seconds. The inner adapter reports Integer.MAX_VALUE items whenever its list is non-empty,
 * and it folds each position back into the list with a modulo, so the gallery can keep moving
 * right. vInit must run first, because it sets up metrics, listeners and the adapter. vUpdateData
 * then loads the items and starts the autoScroll runnable, which posts itself again after each
 * tick. Touch events set isScroll and canDown, and autoScroll reads them to hold off advancing
 * while the user drags and for one tick after.
 */
package com.welritro.cms.front.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidDummy;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;
import com.vuclip.store.R;

import java.util.ArrayList;

public class AptiGallery extends Gallery {

	DisplayMetrics			metrics;
	private Activity 			act;
	View 							lastSelectedView 			= null;
	private ImageAdapterAptiGallery adapter 						= null;
	private int 					gridWidth;
	private int 					rowCount, column;
	private int 					heightHint, sizeHint, gravity;
	/**
	 * These start as the screen size from vInit and are replaced by the view's own size in
	 * onSizeChanged. view_height sets the height of every tile.
	 */
	int 							view_width 					= -1;
	int 							view_height 				= -1;
	int 							columns 					= 0;
	int 							pageIndex 					= 0;
	int 							size 						= 0;
	/**
	 * isScroll is true while a finger is down. When canDown is false, the next autoScroll tick
	 * skips its advance and sets canDown back to true.
	 */
	boolean 						isScroll 					= false;
	boolean 						canDown 					= true;
	public AptiGallery(Context context) {
		super(context);
		this._mAptiGallery = this;
	}

	/**
	 * This constructor leaves _mAptiGallery unset until vInit, so vInit must be called before
	 * vUpdateData, pauseGallery or resumeGallery.
	 */
	public AptiGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void vInit(Activity act) {
		this.act = act;
		this._mAptiGallery = this;
		metrics = getResources().getDisplayMetrics();
		view_width = metrics.widthPixels;
		view_height = metrics.heightPixels;

		setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				// pos can run far past the list because getCount is Integer.MAX_VALUE. For
				// example, with 3 items, pos 7 maps to index 1.
				int iPos = pos;
				if (pos >= adapter.alWid.size()) {
					iPos = pos % adapter.alWid.size();
				}

				VCmsSDK.vItemClicked(adapter.alWid.get(iPos), AptiGallery.this.act);
			}
		});
		// The adapter starts with an empty list, so getCount is 0 until vUpdateData fills it.
		adapter = new ImageAdapterAptiGallery(act,	null);
		setAdapter(adapter);
		
		if (adapter.alWid.size() > 1) {
			setSelection(1);
		}
		
		
		this.setHapticFeedbackEnabled(true);
		setSoundEffectsEnabled(false);

	}

	public int getBaseWidth() {
		if (view_width < 801) {
			columns = 2;
		} else if (view_width < 1201) {
			columns = 3;
		} else if (view_width < 1601) {
			columns = 4;
		} else if (view_width < 2001) {
			columns = 5;
		} else {
			columns = 6;
		}
		columns=2;
		return view_width / columns;
	}

	@Override
	public ActiWid getSelectedItem() {
		return adapter.getItem(getSelectedItemPosition());
	}

	/**
	 * Any exception from the adapter lookup returns null instead, such as an out-of-range index
	 * when the list is empty.
	 */
	public ActiWid getItem(int iPosition) {
		ActiWid wig = null;
		try {
			wig = adapter.getItem(iPosition);
		} catch (Exception e) {
			return null;
		}
		return wig;
	}

	public class ImageAdapterAptiGallery extends AptifunAdapter {

		private Activity mContext;
		public ArrayList<ActiWidGalleryItem> alWid;

		public ImageAdapterAptiGallery(Activity activity,ArrayList<ActiWidGalleryItem> data) {
			mContext = activity;
			if (data != null) {
				this.alWid = data;
			} else {
				this.alWid = new ArrayList<ActiWidGalleryItem>();
			}
		}

		/**
		 * A non-empty list gives an effectively endless count. An empty list gives 0, so the
		 * gallery asks for no views.
		 */
		public int getCount() {
			return alWid.size() > 0 ? Integer.MAX_VALUE : 0;
		}

		@Override
		public ActiWid getItem(int position) {
			// the adapter reports an endless count, so map back into the list
			return alWid.get(getPosition(position));
		}

		@Override
		public long getItemId(int position) {
			return getPosition(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ActiWid wig = getViewn(getPosition(position), convertView, parent);
			return wig.mView;
		}
		
		@Override
		public ActiWid getViewn(int position, View convertView, ViewGroup parent) {
			ActiWid wig;
			if (alWid.size() == 0) {
				wig = new ActiWidDummy();
				wig.mView = null;
			} else {
				ActiWidGalleryItem item = alWid.get(getPosition(position));
				wig = item;
				// The built view is stored on the item itself, and getView returns it through
				// wig.mView.
				item.mView = getProcessedView(item, position, parent);
			}
			return wig;
		}


		public View getProcessedView(ActiWidGalleryItem wig, int position, ViewGroup parent) {

			// A new ImageView is built on each call instead of reusing convertView. Its width is
			// 16:9 of view_height, so a height of 360 px gives 640 px.
			ImageView i = new ImageView(mContext);
			int width = (view_height * 16) / 9;
			i.setLayoutParams(new Gallery.LayoutParams(width, view_height));
			i.setPadding(4, 4, 4, 4);
			i.setBackgroundDrawable(getResources().getDrawable(R.drawable.n_gallery_items));
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			VCmsSDK.displayImage_Picaso(wig.sLargeImgURL,i, null);
			return i;
		}
		
		public int checkPosition(int position){
			return getPosition(position);
		}

		/**
		 * Position 0 and positions below the list size pass through unchanged, while larger ones
		 * wrap by modulo, so with size 4, position 10 maps to 2. With an empty list, no position
		 * changes.
		 */
		private int getPosition(int position) {

			if (alWid.size() != 0) {

				if (!(position == 0)) {
					if (position >= alWid.size()) {
						position = position % alWid.size();
					}
				}
			}
			return position;
		}

		/**
		 * The entries of d are copied into the existing list, so later edits to d don't reach the
		 * adapter. d must be non-null.
		 */
		public void upDateList(ArrayList<ActiWidGalleryItem> d) {
			alWid.clear();
			alWid.addAll(d);

			notifyDataSetChanged();
		}
	}

	public void vUpdateData(ArrayList<ActiWidGalleryItem> alWid) {
		adapter.upDateList(alWid);
		_mAptiGallery.setSpacing(5);
		size = alWid.size();
		if(size>0){
			int half = size / 2;
		}
		// Each call queues one more autoScroll, and the extra copies are dropped when the first
		// one runs.
		postDelayedScrollNext();
	}

	private AptiGallery _mAptiGallery;

	public Runnable autoScroll = new Runnable() {
		public void run() {
			// The last position is Integer.MAX_VALUE - 1, so this wrap back to 0 only matters
			// after very long running.
			if (getSelectedItemPosition() == getCount() - 1 && !isScroll && canDown) {
				setSelection(0);
			}
			if (!isScroll) {
				if (canDown) {
					// This simulates a right D-pad press to move the selection one item forward.
					// After a touch, canDown is false, so this tick is skipped and the flag is
					// restored instead.
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				} else {
					canDown = true;
				}
			}
			// This drops every pending copy of autoScroll, including any posted by vUpdateData or
			// resumeGallery, so exactly one stays queued after each tick.
			_mAptiGallery.removeCallbacks(autoScroll);
			postDelayedScrollNext();
		}
	};

	private void postDelayedScrollNext() {
			_mAptiGallery.postDelayed(autoScroll, 4000);
	}
	
	public void pauseGallery(){
		// This removes every queued autoScroll, which stops the cycle until resumeGallery posts it
		// again.
		_mAptiGallery.removeCallbacks(autoScroll);
	}
	public void resumeGallery(){
		postDelayedScrollNext();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Later tiles take their height and 16:9 width from the view's measured size rather than
		// from the screen.
		this.view_width = w;
		this.view_height = h;
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // isScroll stays true until the finger lifts or the touch is cancelled, which
                // holds off auto-advance during a drag.
                canDown = false;
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isScroll = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

	private boolean isFlinging = false;
}
