/*
 * Builds a bottom bar in code and keeps it in step with a MediaPlayerControl. Clicks and seeks do
 * nothing until setMediaPlayer has run, setAnchorView puts the view on screen, and show and hide
 * toggle it. Two Runnables share one main-thread Handler: mHider hides the bar after a timeout,
 * and mTicker refreshes the seek bar and times every 500 ms while playing and checks the trial
 * limit. Seeking maps the 0–1000 bar to milliseconds and is capped by iSeekLimit, using the sizes
 * given to setmediaInf.
 */
package com.welritro.aptifun.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Media controller overlay laid over the player's container: play/pause, the elapsed time, a seek
 * bar, the duration and, for video, a full screen button. Video hides it after a timeout, audio
 * keeps it shown. For local media seeking stops at the share of the file downloaded so far. For a
 * trial item playback is ended through destroyPlayer() once the position reaches trialDur.
 */
public class VideoControllerView extends FrameLayout {

	public interface MediaPlayerControl {
		void start();

		void pause();

		void resume();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();

		void hideandshow();

		void destroyPlayer();
	}

	/**
	 * Milliseconds a video controller stays up after show() before hiding itself.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	public boolean isTrialVideo = false;
	/** Trial length in ms; below 0 means no limit. */
	public int trialDur = -1;
	protected MediaPlayerControl mPlayer = null;
	protected LinearLayout mBar;
	private ImageButton mPauseButton, mFullscreenButton = null;
	private TextView mCurrentTime, mEndTime;
	private SeekBar mProgress;
	private boolean bAudio;
	private boolean bLocal = false;
	/**
	 * Byte counts from setmediaInf, used only when bLocal; an lTotal of 0 turns the seek cap off.
	 */
	private long lTotal = 0, lDownloaded = 0;
	private Handler mHandler = new Handler();

	/**
	 * @param trialDur the trial length in seconds, as the item carries it
	 */
	public VideoControllerView(Context context, String mediaType, boolean isTrialVideo, String trialDur) {
		super(context);
		this.isTrialVideo = isTrialVideo;
		try {
			// Seconds become ms, so "30" gives 30000. Null or non-numeric text leaves -1, meaning
			// no trial limit.
			this.trialDur = Integer.parseInt(trialDur.trim()) * 1000;
		} catch (Exception e) {
		}
		// Any type other than "video", null included, counts as audio: no full screen button and
		// no auto-hide.
		bAudio = !"video".equalsIgnoreCase(mediaType);
		mBar = new LinearLayout(context);
		mBar.setGravity(Gravity.CENTER_VERTICAL);
		mBar.setBackgroundColor(0xCC000000);
		mPauseButton = addButton(android.R.drawable.ic_media_play, new OnClickListener() {
			public void onClick(View v) {
				if (mPlayer == null)
					return;
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				// Re-showing updates the play/pause icon and restarts the ticker and the hide
				// timeout.
				show();
			}
		}, -1);
		mCurrentTime = addTime();
		mProgress = new SeekBar(context);
		// Progress is in thousandths of the duration, so 500 is the midpoint whatever the length.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(mSeekListener);
		mBar.addView(mProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		mEndTime = addTime();
		if (!bAudio)
			mFullscreenButton = addButton(android.R.drawable.ic_menu_zoom, new OnClickListener() {
				public void onClick(View v) {
					if (mPlayer != null)
						mPlayer.toggleFullScreen();
					show();
				}
			}, -1);
		addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Hidden until the first show().
		setVisibility(View.GONE);
	}

	/**
	 * Adds a button to the bar at index, -1 = at the end.
	 */
	protected ImageButton addButton(int icon, OnClickListener l, int index) {
		ImageButton b = new ImageButton(getContext());
		b.setImageResource(icon);
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setOnClickListener(l);
		// Index -1 appends. The constructor's appends give the order play/pause, elapsed time,
		// seek bar, duration, full screen, and subclasses count indices from that.
		mBar.addView(b, index);
		return b;
	}

	private TextView addTime() {
		TextView tv = new TextView(getContext());
		tv.setTextColor(Color.WHITE);
		tv.setPadding(8, 0, 8, 0);
		mBar.addView(tv);
		return tv;
	}

	/**
	 * totalBytes and downloadedBytes are the media sizes of a local file; 0 total means no limit.
	 */
	public void setmediaInf(long totalBytes, long downloadedBytes, boolean isLocal) {
		lTotal = totalBytes;
		lDownloaded = downloadedBytes;
		bLocal = isLocal;
	}

	public void setMediaPlayer(MediaPlayerControl player, String mediaType) {
		mPlayer = player;
		// The bar is disabled when the player can seek neither way. player is dereferenced here,
		// so it must not be null.
		mProgress.setEnabled(player.canSeekBackward() || player.canSeekForward());
	}

	/**
	 * Lays the controller over anchor, in place of any controller shown there before.
	 */
	public void setAnchorView(FrameLayout anchor) {
		// Walks backwards so that removing a child does not shift the indices still to be checked.
		for (int i = anchor.getChildCount() - 1; i >= 0; i--) {
			if (anchor.getChildAt(i) instanceof VideoControllerView)
				anchor.removeViewAt(i);
		}
		anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/**
	 * timeout in ms, 0 = stay shown. Audio always stays shown.
	 */
	public void show(int timeout) {
		setVisibility(View.VISIBLE);
		updatePausePlay();
		updateFullScreen();
		// A pending hide is cancelled first, so each show restarts the timeout instead of stacking
		// hides.
		mHandler.removeCallbacks(mHider);
		if (timeout > 0 && !bAudio)
			mHandler.postDelayed(mHider, timeout);
	}

	public void hide() {
		mHandler.removeCallbacks(mHider);
		setVisibility(View.GONE);
		if (mPlayer != null)
			mPlayer.hideandshow();
	}

	public boolean isShowing() {
		// A visible controller that has no parent does not count as showing.
		return getVisibility() == View.VISIBLE && getParent() != null;
	}

	/**
	 * Also restarts the progress updates, which run while the player plays.
	 */
	public void updatePausePlay() {
		if (mPlayer == null)
			return;
		mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
		// Removing before posting keeps a single ticker chain running, however often this is
		// called.
		mHandler.removeCallbacks(mTicker);
		mHandler.post(mTicker);
	}

	public void updateFullScreen() {
		if (mPlayer != null && mFullscreenButton != null)
			mFullscreenButton.setImageResource(mPlayer.isFullScreen() ? android.R.drawable.ic_menu_revert
					: android.R.drawable.ic_menu_zoom);
	}

	private Runnable mHider = new Runnable() {
		public void run() {
			hide();
		}
	};

	private Runnable mTicker = new Runnable() {
		public void run() {
			if (mPlayer == null)
				return;
			int pos = setProgress();
			// With trialDur 30000, the first tick at or past 30 s ends playback and stops ticking.
			// The check only runs while ticks run, that is while playing or right after a show.
			if (isTrialVideo && trialDur >= 0 && pos >= trialDur) {
				mPlayer.destroyPlayer();
				return;
			}
			// Ticks stop once paused, and updatePausePlay starts them again.
			if (mPlayer.isPlaying())
				mHandler.postDelayed(this, 500);
		}
	};

	/**
	 * The furthest position a seek may reach: the downloaded share of a local file.
	 */
	private int iSeekLimit(int duration) {
		// Example: a duration of 600000 ms with 40 of 100 bytes downloaded allows seeks up to
		// 240000 ms. A downloaded count above the total is capped at the total, and the product is
		// computed in long.
		return bLocal && lTotal > 0 ? (int) (duration * Math.min(lDownloaded, lTotal) / lTotal) : duration;
	}

	private int setProgress() {
		try {
			// Any exception from the player is swallowed and reported as position 0.
			int pos = mPlayer.getCurrentPosition(), dur = mPlayer.getDuration();
			if (dur > 0) {
				// Example: pos 90000 of dur 360000 gives 250. 1000L keeps the product in long, and
				// without a known duration the bar is left as it is.
				mProgress.setProgress((int) (1000L * pos / dur));
				// Local files shade up to the downloaded share; streams shade the buffer percent,
				// scaled from 0–100 to 0–1000.
				mProgress.setSecondaryProgress(bLocal && lTotal > 0 ? (int) (1000L * iSeekLimit(dur) / dur)
						: mPlayer.getBufferPercentage() * 10);
			}
			mCurrentTime.setText(sTime(pos));
			mEndTime.setText(sTime(dur));
			return pos;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String sTime(int ms) {
		// Example: 3725000 ms shows as 1:02:05 and 65000 ms as 01:05.
		int s = ms / 1000;
		return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format("%02d:%02d", s / 60, s % 60);
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// Keeps the bar up while the user drags.
			mHandler.removeCallbacks(mHider);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (!fromUser || mPlayer == null)
				return;
			int dur = mPlayer.getDuration();
			// Example: dur 600000 and progress 500 target 300000, but with only 40% downloaded the
			// seek stops at 240000.
			int pos = Math.min((int) ((long) dur * progress / 1000), iSeekLimit(dur));
			mPlayer.seekTo(pos);
			// Refreshes the thumb and times from the player's position at once.
			setProgress();
		}

		public void onStopTrackingTouch(SeekBar bar) {
			// Restarts the default hide timeout that was cancelled when the drag began.
			show();
		}
	};
}
