// Stand-in for the ad service's video ad view: it tells each slot's kind from the slot data and finishes every ad at once.
package com.welritro.aptifun.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import com.welritro.cms.front.and.VpaidAd;

import java.util.ArrayList;

public class VideoADView extends VideoView {

	public interface VideoAdControl {
		void onVideoAdpaused();

		void onVideoAdcompleted();

		void onVideoAderror();

		void onVideoAdResume();

		void onVideoAdskipped();
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ArrayList<VpaidAd> mSlots = new ArrayList<VpaidAd>();
	private VideoAdControl mListener = null;

	public VideoADView(Context ctx) {
		super(ctx);
	}

	public void initAD(Context ctx, ArrayList<VpaidAd> slots) {
		mSlots = slots == null ? new ArrayList<VpaidAd>() : slots;
	}

	// The slot's kind, or "" for no such slot
	public String getadstatus(int iSlot) {
		if (iSlot < 0 || iSlot >= mSlots.size() || mSlots.get(iSlot).sType == null)
			return "";
		return mSlots.get(iSlot).sType;
	}

	public void setVideoAdcacllbackListener(VideoAdControl listener) {
		mListener = listener;
	}

	public void showNonvdideoAd(int iSlot) {
		finishAd();
	}

	// A video ad starts when the player puts this view on screen
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		finishAd();
	}

	public void destroyAds() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
		mSlots = new ArrayList<VpaidAd>();
	}

	// There is no ad to show, so it completes at once, after the caller's current step
	private void finishAd() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onVideoAdcompleted();
			}
		});
	}
}
