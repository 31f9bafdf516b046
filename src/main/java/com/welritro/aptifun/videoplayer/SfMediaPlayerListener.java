/*
 * Callbacks that mirror MediaPlayer's own listener events one to one, passing the same player and
 * arguments on, plus onSfUpdateController for the service's controller updates. An implementer
 * that touches views in onSfUpdateController has to post to the main thread first.
 */
package com.welritro.aptifun.videoplayer;

import android.media.MediaPlayer;

/**
 * Playback events KMPlayerservice hands on to the screen showing its playlist. The player's events
 * come on the main thread; onSfUpdateController may come from the service's worker thread.
 */
public interface SfMediaPlayerListener {

	void onSfPrepared(MediaPlayer mp);

	void onSfBufferingUpdate(MediaPlayer mp, int percent);

	void onSfCompletion(MediaPlayer mp);

	void onSfError(MediaPlayer mp, int what, int extra);

	void onSfInfo(MediaPlayer mp, int what, int extra);

	void onSfSeekComplete(MediaPlayer mp);

	void onSfVideoSizeChanged(MediaPlayer mp, int width, int height);

	/**
	 * option is KMPlayerservice.ACTION_DESTROY_MEDIA or ACTION_UPDATE_UI.
	 */
	void onSfUpdateController(int option);
}
