/*
 * Extends the shared controller bar with previous and next buttons. The constructor builds the
 * base bar first and then inserts the two buttons so that play/pause sits between them.
 * setPrevNextListeners wires their clicks, so it only works after construction.
 */
package com.welritro.aptifun.videoplayer;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

/**
 * The music player's controller: VideoControllerView's bar with previous and next buttons around
 * play/pause. It stays shown.
 */
public class AudioPlayerControl extends VideoControllerView {

	public interface MediaPlayerControl extends VideoControllerView.MediaPlayerControl {
		void castScreen();
	}

	private ImageButton mPrevButton, mNextButton;

	public AudioPlayerControl(Context context, String mediaType, boolean isTrialVideo, String trialDur) {
		super(context, mediaType, isTrialVideo, trialDur);
		mPrevButton = addButton(android.R.drawable.ic_media_previous, null, 0);
		// Index 2 counts the previous button just put at 0, so next lands right after play/pause
		// and before the elapsed time.
		mNextButton = addButton(android.R.drawable.ic_media_next, null, 2);
	}

	public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
		mNextButton.setOnClickListener(next);
		mPrevButton.setOnClickListener(prev);
	}
}
