/*
 * Plays one media item, either straight from an http URL or, for a file saved on the device,
 * through a local StreamServer reached at serverPath; untimed music is handed to KMPlayerservice
 * instead. onCreate, or later updateParams, turns the item's fields into sMediaUrl, and
 * onCreateView wires the poster, play button and overlays. Tapping play calls initMediaPlayer,
 * whose asynchronous prepare ends in onPrepared; that builds a VideoControllerView, resumes the
 * saved position and, for local media, starts a timer that matches the position against
 * adWid.mAdslots and hands a due slot to showAd. The VideoAdControl callbacks bring the main
 * player back after an ad. destroyMediaPlayer and pauseMainvideo share the teardown, and the flags
 * mediaInitiated, canShowControls and isAdTime gate touches, teardown and ad polling.
 */
package com.welritro.aptifun.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welritro.cms.front.and.ActMediaItem;
import com.welritro.cms.front.and.core.VCmsFileCache;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description Fragment that plays a media item and shows ad breaks.
 */
public class VideoPlayerFragment extends Fragment implements
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
		SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl,
		VideoADView.VideoAdControl {

	public static final int SHOW_PROGRESS = 1;
	public static final int FADE_OUT = 0;
	private MediaPlayer mPlayer;
	private VideoControllerView mController;
	/**
	 * Static, so every instance of this fragment shares it; onCreate and the play button fetch it
	 * from KMPlayerservice.getInstance, and onDestroy sets it back to null.
	 */
	public static KMPlayerservice sfPlayerservice = null;
	private StreamServer server;
	/**
	 * onCreateView reassigns this from getActivity before initMediaPlayer or onPrepared read it.
	 */
	private Context context = getActivity();
	private View rootView;
	private TextView subtitleText;
	/**
	 * Base of every URL served by the local StreamServer, which startServer opens on this same
	 * port; any sMediaUrl containing it is treated as local media throughout the class.
	 */
	private String serverPath = "http://localhost:9145/";
	private String sMediaUrl = "";
	private ProgressBar video_prog_bar = null;
	private ImageView video_poster = null;
	private ImageView video_start_play = null;
	private TextView video_overlay_notification_txt = null;
	private TextView video_overlay_text = null;
	private String posterUrl = "";
	private boolean isLandscape = false;
	/**
	 * Declared total size in bytes, kept as text; calcCurrentfilesize and saveseekpos parse it.
	 */
	private String sMediaSize = "0";
	private String sMediaKey = "";
	private String sID = "";
	private String TAG = "video fragment";
	/**
	 * Resume position in milliseconds, as text: from the bundle's VIDEO_SEEK, or stored by showAd
	 * just before a video ad takes over, so that seektoPrevious can resume there.
	 */
	public String previousPosition = "0";
	private String sMediaType = "";
	private String sMediaArtist = "";
	private String sMediaTitle = "";
	/**
	 * Set in onPrepared and returned by getDuration, so it holds the length of the last prepared
	 * item.
	 */
	private int mediaduration = 0;
	private boolean canShowControls = false;
	/**
	 * Set by the play button and by the video-ad callbacks; destroyMediaPlayer, pauseMainvideo and
	 * the player release in onDestroy do nothing while it is false.
	 */
	private boolean mediaInitiated = false;
	private boolean isLocalmedia = false;
	private int count = 0;
	private int bufferPercent = 0;
	private boolean timeout = true;
	private String sFileName = "";
	/**
	 * These two are filled by calcCurrentfilesize and handed to the controller through
	 * setmediaInf.
	 */
	private long currDownloadedsize = 0;
	private long totalMediasize = 0;
	private boolean isContentExpired = false;
	private boolean isTrialVideo = false;
	/**
	 * A cancelled Timer cannot be scheduled again, so trackAdtime builds a new one each time it
	 * starts polling.
	 */
	Timer adTimer = null;
	/**
	 * While true, the ad timer's task skips the slot check, so no second ad is started while one
	 * is pending or showing.
	 */
	private boolean isAdTime = false;
	FrameLayout mVideoContainer = null;
	private ActiWid adWid = null;
	VideoADView evsalinVideo = null;
	/**
	 * Trial limit as text, "-1" when the item is not a trial; updateParams multiplies it by 1000
	 * before giving it to the controller.
	 */
	String trialDur = "-1";
	private String trialMsg = "Your free trail has expired. To continue watching please select below options to purchase.";
	private String LicenceMsg = "";
	private boolean isSurfaceCreated = false;
	/**
	 * Render type returned by getadstatus for the ad now showing; the ad callbacks branch on
	 * "banner", "video" and "inter".
	 */
	private String currentADrenderType = "";

	/**
	 * Reads the fragment arguments into the media fields and derives sMediaUrl before any view
	 * exists, so onCreateView can choose the overlay state from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		// Taken from the SDK singleton; trackAdtime reads it again when polling starts.
		adWid = VCmsSDK.getInstance(getActivity()).mAdWid;
		if (bundle != null) {
			String sURL = VCmsUtils
					.getBundleValue(bundle, "VIDEO_URL");
			sFileName = sURL;
			posterUrl = VCmsUtils.getBundleValue(bundle,
					"POSTER_URL");
			// If one read throws, the exception is printed and the reads after it are skipped,
			// leaving those fields at their defaults.
			try {
				sID = VCmsUtils.getBundleValue(bundle, "VIDEO_SID");
				sMediaSize = VCmsUtils.getBundleValue(bundle,
						"VIDEO_SIZE");
				sMediaKey = VCmsUtils.getBundleValue(bundle,
						"VIDEO_KEY");
				previousPosition = VCmsUtils.getBundleValue(bundle,
						"VIDEO_SEEK");
				sMediaType = VCmsUtils.getBundleValue(bundle,
						"MEDIA_TYPE");
				sMediaTitle = VCmsUtils.getBundleValue(bundle,
						"MEDIA_TITLE");
				isContentExpired = VCmsUtils.getBundleBooleanValue(bundle,
						"MEDIA_EXPIRED");
				LicenceMsg = VCmsUtils.getBundleValue(bundle,
						"MEDIA_EXPIRED_MSG");
				isTrialVideo = VCmsUtils.getBundleBooleanValue(bundle,
						"MEDIA_TRIAL");
				trialDur = VCmsUtils.getBundleValue(bundle,
						"MEDIA_TRIAL_DURATION");

				// Music is folded into "audio", so later checks only need to test "audio".
				if (sMediaType.equalsIgnoreCase("music"))
					sMediaType = "audio";

				// An empty seek value becomes "0", so the label check in onCreateView and the
				// parse in seektoPrevious see a number.
				if (previousPosition.equals(""))
					previousPosition = "0";

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (sURL.equals("") || sURL.equalsIgnoreCase("na"))
				sMediaUrl = "";
			else if (!sURL.startsWith("http")) {
				isLocalmedia = true;
				sMediaUrl = serverPath + sURL + "?" + sMediaKey + "_xvx_"
						+ sMediaSize;
				// 20 is the header length removed from both the file length and the declared size.
				calcCurrentfilesize(sFileName, 20);
			} else {
				sMediaUrl = sURL;
			}
			sfPlayerservice = KMPlayerservice.getInstance();

		}

		// The ad view is created even without arguments; initMediaPlayer loads its slots each time
		// playback starts.
		evsalinVideo = new VideoADView(getActivity());
	}

	/**
	 * In landscape it clears the full-screen flags and returns the host to portrait through
	 * ActMediaItem.setportaritTrial; in portrait it does nothing. A host that is not an
	 * ActMediaItem throws ClassCastException, which is caught and printed.
	 */
	public void trialtoggleFullScreen() {
		try {
			if (isLandscape) {
				ActionBarActivity activity = (ActionBarActivity) getActivity();
				if (activity != null) {
					ActMediaItem mediaActivity = (ActMediaItem) activity;
					if (mediaActivity != null) {

						if (isLandscape) {
							clearFullscreenflags();
							mediaActivity.setportaritTrial();
						} else
							mediaActivity.setland();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recomputes the downloaded and total sizes from the saved file. While playing with a
	 * controller it also passes the new totals on; otherwise only the fields change, and
	 * onPrepared hands them to the next controller.
	 */
	public void updateStatusbarLimit(){
		try{
			if (mPlayer != null && mPlayer.isPlaying() && mController != null)
			{
				// The notice is shown and hidden again within this same call, around the size
				// update.
				video_overlay_notification_txt.setText("Please Wait While video is syncing");
				video_overlay_notification_txt.setVisibility(View.VISIBLE);
				calcCurrentfilesize(sFileName, 20);
				mController.setmediaInf(totalMediasize, currDownloadedsize,
						isLocalmedia);
				video_overlay_notification_txt.setVisibility(View.GONE);
			}else
			{
				calcCurrentfilesize(sFileName, 20);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A playing player is torn down, server included, before the overlay changes. An http URL
	 * replaces sMediaUrl and shows the play button; any other URL leaves sMediaUrl as it was and
	 * shows only the poster.
	 */
	public void updateVideoPlayer(String url) {
		if (mPlayer != null && mPlayer.isPlaying()) {
			destroyMediaPlayer(true);
			canShowControls = false;
		}

		video_overlay_notification_txt.setVisibility(View.GONE);
		if (url.startsWith("http") || url.startsWith("HTTP")) {
			sMediaUrl = url;
			video_poster.setVisibility(View.VISIBLE);
			video_start_play.setVisibility(View.VISIBLE);
			video_overlay_text.setText("Watch Video");
			video_overlay_text.setVisibility(View.VISIBLE);
		} else {
			video_poster.setVisibility(View.VISIBLE);
			video_start_play.setVisibility(View.GONE);
			video_overlay_text.setVisibility(View.GONE);
		}

	}

	public boolean isMediaInitiate() {
		return mediaInitiated;
	}

	/**
	 * Subtracts headerBytes from both the file length and the declared size, and only when the
	 * file is longer than headerBytes. Example: a 520-byte file of declared size "1020" with
	 * headerBytes 20 gives 500 downloaded of 1000. A shorter file leaves both fields unchanged.
	 */
	private void calcCurrentfilesize(String fname, long headerBytes) {
		try {

			// The save path and the file name are joined with no separator added between them.
			File newFile = new File(VCmsFileCache.getSavePath(getActivity()) + fname);
			// A missing file also leaves both size fields as they were.
			if (newFile != null && newFile.exists()) {
				long len = newFile.length() - headerBytes;
				if (len > 0) {
					currDownloadedsize = len;
					long totalsize = 1;
					try {
						// If sMediaSize does not parse, the total stays at 1 before headerBytes is
						// subtracted.
						totalsize = Long.parseLong(sMediaSize);
					} catch (Exception e) {
						e.printStackTrace();
					}
					totalMediasize = totalsize - headerBytes;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public VideoControllerView getmController() {
		return mController;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Controller callback; it acts only in landscape, where it passes on to toggleHideyBar.
	 */
	@Override
	public void hideandshow() {
		if (isLandscape) {
			toggleHideyBar();
		}
	}

	@SuppressLint("NewApi")
	public void toggleHideyBar() {
	}

	@SuppressLint("NewApi")
	private void clearFullscreenflags() {
	}

	/**
	 * Inflates the layout and finds the views, chooses the play button and overlay state from
	 * sMediaUrl and the expiry flags, reads the orientation from the host, and registers the
	 * surface callback plus the touch and click handlers. It relies on onCreate having set
	 * sMediaUrl.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.video_player_fragment, container,
				false);
		context = getActivity();
		videoSurface = (SurfaceView) rootView.findViewById(R.id.videoSurface);
		video_prog_bar = (ProgressBar) rootView
				.findViewById(R.id.video_prog_bar);
		video_overlay_notification_txt = (TextView) rootView
				.findViewById(R.id.as_soon_as);
		video_start_play = (ImageView) rootView
				.findViewById(R.id.video_start_play);
		video_poster = (ImageView) rootView.findViewById(R.id.video_poster);
		video_overlay_text = (TextView) rootView
				.findViewById(R.id.video_overlay_text);
		// An empty URL hides the play controls and an http URL shows them; a local URL keeps the
		// layout's own visibility here.
		if (sMediaUrl.equals("")) {
			video_start_play.setVisibility(View.GONE);
			video_overlay_text.setVisibility(View.GONE);
			video_overlay_notification_txt.setVisibility(View.GONE);
		} else if (sMediaUrl.contains("http") || sMediaUrl.contains("HTTP")) {
			video_start_play.setVisibility(View.VISIBLE);
			video_overlay_text.setVisibility(View.VISIBLE);
		}

		// Expiry overrides the state set above: the trial or licence message is shown and the play
		// controls are hidden.
		if (isContentExpired) {
			if (isTrialVideo) {
				video_overlay_notification_txt.setText(trialMsg);
			} else {
				video_overlay_notification_txt.setText(LicenceMsg);
			}
			video_overlay_notification_txt.setVisibility(View.VISIBLE);
			video_start_play.setVisibility(View.GONE);
			video_overlay_text.setVisibility(View.GONE);
		} else {
			video_overlay_notification_txt.setVisibility(View.GONE);
		}

		video_prog_bar.setVisibility(View.GONE);

		// isLandscape follows ActMediaItem.isportrait; any other host throws, the exception is
		// printed and isLandscape keeps its previous value.
		try {
			if (((ActMediaItem) getActivity()).isportrait)
				isLandscape = false;
			else
				isLandscape = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registers this fragment so surfaceCreated is called; destroyMediaPlayer removes the
		// callback and initMediaPlayer adds it back.
		SurfaceHolder videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);
		subtitleText = (TextView) rootView
				.findViewById(R.id.offLine_subtitleText);
		mVideoContainer = (FrameLayout) rootView
				.findViewById(R.id.videoSurfaceContainer);

		// Taps do nothing until play has set canShowControls. For video they toggle the controller
		// and, in landscape, call toggleHideyBar before showing it; other types call show(0) and
		// never hide it here. Returning false leaves the touch unconsumed.
		mVideoContainer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (mController != null) {
					if (sMediaType.equalsIgnoreCase("video")) {
						if (canShowControls) {
							if (mController.isShowing())
								mController.hide();
							else {
								if (isLandscape)
									toggleHideyBar();

								mController.show();
							}
						}
					} else {
						if (canShowControls)
							mController.show(0);
					}
				}
				return false;
			}
		});

		// The poster is loaded only when a URL is given and the content has not expired.
		if (!posterUrl.equals("") && !isContentExpired) {
			VCmsSDK.displayImage_Picaso(posterUrl, video_poster, null);
		}

		video_start_play.setOnClickListener(new View.OnClickListener() {
			// start the video
			public void onClick(View v) {
				// The flags are set before the player exists, so touches and teardown already
				// treat playback as started while it prepares.
				mediaInitiated = true;
				canShowControls = true;
				video_start_play.setVisibility(View.GONE);
				video_overlay_text.setVisibility(View.GONE);
				video_prog_bar.setVisibility(View.VISIBLE);
				video_overlay_notification_txt.setVisibility(View.GONE);
				if (sfPlayerservice == null) {
					sfPlayerservice = KMPlayerservice.getInstance();
				}
				// A music track joins the service's playlist and plays there. A trial track stays
				// here, where the controller ends it at its limit: the music player has none.
				if (sMediaType.equalsIgnoreCase("audio") && !isTrialVideo && sfPlayerservice != null) {
					video_prog_bar.setVisibility(View.GONE);
					sfPlayerservice.startMedia(sMediaUrl, "music", sMediaTitle, posterUrl);
					return;
				}
				// The service's player is stopped before this fragment's own player starts.
				destroyAudioPlayer();
				initMediaPlayer();
				video_poster.setVisibility(View.GONE);
				((ActMediaItem) getActivity()).setTimeout();

			}
		});

		// For local media, a saved position other than "0" labels the button "Resume Video".
		if(sMediaUrl.contains(serverPath))
		{
			if(previousPosition.equals("0"))
			{
				video_overlay_text.setText("watch video");
			}
			else
			{
				video_overlay_text.setText("Resume Video");
			}
		}
		return rootView;
	}

	private void destroyAudioPlayer() {
		try {
			if (sfPlayerservice != null) {
				sfPlayerservice.destroyPlayer();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops playback and shows or hides the overlay message.
	 * 
	 * @param visible
	 * @param msg
	 */
	public void showOverlayText(boolean visible, String msg) {
		// Playback and the local server are always stopped first.
		destroyMediaPlayer(true);

		if (video_overlay_notification_txt != null) {
			if (visible) {
				video_overlay_notification_txt.setVisibility(View.VISIBLE);
				video_overlay_notification_txt.setText(msg);
				canShowControls = false;
				video_start_play.setVisibility(View.GONE);
				video_overlay_text.setVisibility(View.GONE);
			} else {
				// With msg hidden the idle state returns: the play button is shown, and the text
				// label only when there is a URL. For expired content the message text is reset to
				// the trial or licence text without changing its visibility.
				if (sMediaUrl.equals(""))
				{
					video_start_play.setVisibility(View.VISIBLE);
					video_overlay_text.setVisibility(View.GONE);
				}
				else
				{
					if(sMediaUrl.contains(serverPath))
					{
						video_overlay_text.setText("Watch Video");
					}else{
						video_overlay_text.setText("Watch Video");
					}
					video_start_play.setVisibility(View.VISIBLE);
					video_overlay_text.setVisibility(View.VISIBLE);
				}
				video_poster.setVisibility(View.VISIBLE);

				if (isContentExpired) {
					if (isTrialVideo) {
						video_overlay_notification_txt.setText(trialMsg);
					} else {
						video_overlay_notification_txt.setText(LicenceMsg);
					}
				} else {
					video_overlay_notification_txt.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Refreshes the media fields from an ActiWid. active picks the full file, otherwise the
	 * trailer, and the URL follows the same rules as onCreate. License type "1" marks a trial
	 * limited by wig.time; any other type clears it and sets trialDur to "-1".
	 */
	public void updateParams(ActiWid wig, boolean active) {
		try {
			sID = wig.sID;
			sMediaSize = wig.sMediaSize;
			sMediaKey = wig.sDrmKey;
			String sURL;
			if (active)
				sURL = wig.sFileName;
			else
				sURL = wig.sTrailer;

			sFileName = sURL;
			sMediaType = wig.sCtype;

			if (sURL.equals("") || sURL.equalsIgnoreCase("na"))
				sMediaUrl = "";
			else if (!sURL.startsWith("http")) {
				isLocalmedia = true;
				sMediaUrl = serverPath + sURL + "?" + sMediaKey + "_xvx_"
						+ sMediaSize;
				calcCurrentfilesize(sFileName, 20);
			} else {
				sMediaUrl = sURL;
			}

			if (wig.sCurrentLicenseType != null
					&& wig.sCurrentLicenseType.equals("1")) {
				isTrialVideo = true;
				trialDur = wig.time;

			} else {
				isTrialVideo = false;
				trialDur = "-1";
			}

			try {
				// An existing controller gets the new trial settings at once, e.g. "30" becomes
				// 30000; a later controller reads them in onPrepared.
				if (mController != null) {
					mController.isTrialVideo = isTrialVideo;
					// If trialDur does not parse, the controller's trial flag is already updated
					// but its duration keeps the old value.
					mController.trialDur = Integer.parseInt(trialDur) * 1000;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rotation is allowed only for video once the play button is gone.
	 * 
	 * @return
	 */
	public boolean canAutoRotate() {
		boolean canRotate = false;
		// Audio, a view not created yet, or an INVISIBLE button all return false.
		if (!sMediaType.equalsIgnoreCase("audio") && video_start_play != null) {
			int visibility = video_start_play.getVisibility();
			if (visibility == View.VISIBLE) {
				canRotate = false;
			} else if (visibility == View.GONE) {
				canRotate = true;
			}
		}
		return canRotate;
	}

	/**
	 * Does nothing until playback has been started. It stops the ad timer, returns a landscape
	 * host to portrait, restores the idle overlay, saves the position, releases the player and, if
	 * asked, stops the server. mediaInitiated stays true, so later calls repeat the overlay reset,
	 * while the player and server steps keep their own checks.
	 */
	public void destroyMediaPlayer(boolean destroyServer) {
		try {
			if (mediaInitiated) {
				destroyAdtimer();
				// For full screen flags
				try {
					if (isLandscape) {
						ActionBarActivity activity = (ActionBarActivity) getActivity();
						if (activity != null) {
							ActMediaItem mediaActivity = (ActMediaItem) activity;
							if (mediaActivity != null) {
								clearFullscreenflags();
								mediaActivity.setportarit();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				canShowControls = false;
				timeout = true;
				if (mController != null)
					mController.hide();
				video_poster.setVisibility(View.VISIBLE);
				video_start_play.setVisibility(View.VISIBLE);
				video_overlay_text.setVisibility(View.VISIBLE);
				video_prog_bar.setVisibility(View.GONE);
				if (mPlayer != null) {
					// The position has to be read before release, since saveseekpos asks the
					// player for it.
					saveseekpos();
					try {
						mPlayer.release();
						mPlayer = null;
					} catch (Exception e) {
					}
					if (videoSurface != null && videoSurface.getHolder() != null) {
						videoSurface.getHolder().removeCallback(this);
						videoSurface.destroyDrawingCache();
					}
				}
				// Callers that want to keep the local server running pass false.
				if (destroyServer) {
					if (server != null && server.isAlive()) {
						server.closeAllConnections();
						server.stop();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For local media it first makes sure the server is running and builds a player for the local
	 * URL. Whenever the surface exists, it then creates or resets a player, sets the source,
	 * listeners and display, and starts prepareAsync, which finishes in onPrepared.
	 */
	private void initMediaPlayer() {

		try {
			// A saved file is played through the local server, which skips its header.
			if (sMediaUrl.contains(serverPath) && (server == null || !server.isAlive()))
				startServer();

			// Ad slots are loaded again on every start, including the restart after a video ad.
			evsalinVideo.initAD(getActivity(), VCmsSDK
					.getInstance(getActivity()).mAdWid.mAdslots);

			if (sMediaUrl.contains(serverPath)) {

				if (mPlayer == null) {
					mPlayer = new MediaPlayer();
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setDataSource(context, Uri.parse(sMediaUrl));
					mPlayer.setOnPreparedListener(this);
					mPlayer.setOnErrorListener(this);
					mPlayer.setOnCompletionListener(this);
					mPlayer.setOnInfoListener(this);
					mPlayer.setOnSeekCompleteListener(this);
					mPlayer.setOnVideoSizeChangedListener(this);
					mPlayer.setOnBufferingUpdateListener(this);
					mPlayer.setDisplay(videoSurface.getHolder());
					mPlayer.prepareAsync();
				}
			}

			if (videoSurface != null && videoSurface.getHolder() != null) {
				videoSurface.getHolder().addCallback(this);

				if (mPlayer == null)
					mPlayer = new MediaPlayer();
				if (mPlayer != null)
					mPlayer.reset();

				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDataSource(context, Uri.parse(sMediaUrl));
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnErrorListener(this);
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnInfoListener(this);
				mPlayer.setOnSeekCompleteListener(this);
				mPlayer.setOnVideoSizeChangedListener(this);
				mPlayer.setOnBufferingUpdateListener(this);
				mPlayer.setDisplay(videoSurface.getHolder());
				mPlayer.prepareAsync();

			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The server is built once on the port that serverPath names and then reused; start failures
	 * are logged and printed.
	 */
	public void startServer() {
		try {
			if (server == null)
				server = new StreamServer(9145);
			server.start();
		} catch (Exception e) {
			Log.e("Mediaplayer server ", " " + e);
			e.printStackTrace();
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Records that the surface exists.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder != null) {
			try {
				isSurfaceCreated = true;
			} catch (Exception e) {

			}
		}

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Frees the ad view, the timer and the cached images. The player is released, and the server
	 * stopped, only if playback was started. The static service reference is cleared, so the next
	 * fragment fetches it again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {

			if (evsalinVideo != null) {
				evsalinVideo.destroyAds();
				evsalinVideo = null;
			}
			destroyAdtimer();
			if (video_poster != null) {
				video_poster.destroyDrawingCache();
				VCmsSDK.destryimgCache(video_poster);
				video_poster = null;
			}

			if (video_start_play != null) {
				video_start_play.destroyDrawingCache();
				VCmsSDK.destryimgCache(video_start_play);
				video_start_play = null;
			}

			if (mediaInitiated && mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
				if (server != null) {
					server.closeAllConnections();
					server.stop();
				}
			}
			sfPlayerservice = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves a position only for local media whose file is at least as long as the declared size,
	 * while playing and past zero. Example: size "1020", a 1020-byte file and position 45000 save
	 * "45000" under sID; an 800-byte file saves nothing. A size that does not parse is logged.
	 */
	private void saveseekpos() {
		try {
			int pos = -1;
			long len = -1, totalsize = 0;
			File newFile;
			if (sMediaUrl.contains(serverPath)) {
				newFile = new File(VCmsFileCache.getSavePath(getActivity()) + sFileName);
				totalsize = Long.parseLong(sMediaSize);
				if (newFile != null && newFile.exists()) {
					len = newFile.length();
					if (totalsize > 0 && len >= totalsize) {
						if (mPlayer != null && mPlayer.isPlaying()) {
							pos = mPlayer.getCurrentPosition();
							if (pos > 0)
								VCmsSDK.saveSeekStatus(getActivity(), sID,
										"" + pos);
						}
					}
				}
			}

		} catch (Exception e) {
			Log.e("mediaplyer pos save", " " + e);

		}
	}

	/**
	 * Builds a new controller on each prepare with the current sizes and trial settings, anchors
	 * it in the video container, sizes the surface to the video's aspect ratio and hides the
	 * progress bar.
	 */
	public void onPrepared(MediaPlayer mp) {
		try {
			mediaduration = mp.getDuration();
			mController = new VideoControllerView(context, sMediaType,
					isTrialVideo, trialDur);
			mController.setmediaInf(totalMediasize, currDownloadedsize,
					isLocalmedia);
			mController.setMediaPlayer(this, sMediaType);
			mController.setAnchorView((FrameLayout) rootView
					.findViewById(R.id.videoSurfaceContainer));
			loadSubtitle();
			setSurfaceSize();

			video_prog_bar.setVisibility(View.INVISIBLE);
			// trackAdtime only starts its timer while the player is playing, so it has to follow
			// start(), which seektoPrevious does before it seeks to the saved or pre-ad position.
			seektoPrevious(true);
			if (sMediaUrl.contains(serverPath)) {
				trackAdtime();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts playback and shows the controller before seeking, so both mPlayer and mController
	 * must already be set. Only local media seeks: "45000" seeks to 45000, while "0" or text that
	 * does not parse plays from the start.
	 */
	public void seektoPrevious(boolean doseek) {

		mPlayer.start();
		mController.show(0);
		if (doseek && sMediaUrl.contains(serverPath)) {
			int seek = 0;
			try {
				seek = Integer.parseInt(previousPosition);
			} catch (Exception e) {
			}
			if (seek > 0)
				mPlayer.seekTo(seek);
		}
	}

	public void onDestroyView() {
		try {
			if (video_poster != null) {
				video_poster.destroyDrawingCache();
				video_poster = null;
			}

			if (video_start_play != null) {
				video_start_play.destroyDrawingCache();
				video_start_play = null;
			}

			Log.e("fragment ", "destroy ");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	/**
	 * Each resume lets the sensor choose any orientation; a failure is only logged.
	 */
	public void onResume() {
		try {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		} catch (Exception e) {
			Log.e("fragment resume exception", "msg :: " + e.getMessage());
		}
		super.onResume();
	}

	/**
	 * Updates isLandscape, resets the container and the surface to fill their parent, which
	 * replaces the aspect sizing from setSurfaceSize, and asks the controller to redraw for the
	 * new mode. Exceptions are swallowed, so super still runs.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
				toggleHideyBar();
			} else {
				clearFullscreenflags();
				isLandscape = false;
			}
			FrameLayout videoContainer = (FrameLayout) rootView
					.findViewById(R.id.videoSurfaceContainer);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer
					.getLayoutParams();
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params.height = FrameLayout.LayoutParams.MATCH_PARENT;
			videoContainer.setLayoutParams(params);

			videoSurface.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			videoSurface.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;

			videoContainer.requestLayout();
			videoSurface.requestLayout();

			if (mController != null)
				mController.updateFullScreen();

		} catch (Exception e) {

		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Fits the surface into its container keeping the video's aspect ratio.
	 */
	private void setSurfaceSize() {

		float videoWidth = mPlayer.getVideoWidth();
		float videoHeight = mPlayer.getVideoHeight();
		View container = ((View) videoSurface.getParent());
		float containerWidth = container.getWidth();
		float containerHeight = container.getHeight();
		ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
		lp.width = (int) containerWidth;
		lp.height = (int) (videoHeight / videoWidth * containerWidth);

		if (lp.height > containerHeight) {
			lp.width = (int) (videoWidth / videoHeight * containerHeight);
			lp.height = (int) containerHeight;
		}
		videoSurface.setLayoutParams(lp);
	}

	@Override
	public boolean canPause() {
		return true;

	}

	@Override
	public boolean canSeekBackward() {

		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;

	}

	@Override
	public int getBufferPercentage() {

		return 0;
	}

	/**
	 * Returns 0 when the player is null or in a state where the call throws.
	 */
	@Override
	public int getCurrentPosition() {
		int position = 0;
		try {
			position = mPlayer.getCurrentPosition();
		} catch (Exception e) {

		}
		return position;

	}

	/**
	 * Reads the cached value from onPrepared rather than asking the player.
	 */
	@Override
	public int getDuration() {

		int duration = 0;
		try {
			duration = mediaduration;
		} catch (Exception e) {

		}
		return duration;
	}

	/**
	 * false when the player is null or throws.
	 */
	@Override
	public boolean isPlaying() {
		boolean playing = false;
		try {
			playing = mPlayer.isPlaying();
		} catch (Exception e) {

		}
		return playing;

	}

	@Override
	public void pause() {

		try {
			if (mPlayer != null && mPlayer.isPlaying())
				mPlayer.pause();
		} catch (Exception e) {
			Log.e("fragment pause ", "msg :: " + e.toString());
		}

	}

	@Override
	public void seekTo(int position) {
		try {
			if (mPlayer != null)
				mPlayer.seekTo(position);
		} catch (Exception e) {
			Log.e("Mediaplyer seek error", "" + e);
			e.printStackTrace();
		}

	}

	/**
	 * Every pause releases the player and stops the server, so after returning the user has to tap
	 * play again.
	 */
	public void onPause() {

		try {
			canShowControls = false;
			destroyMediaPlayer(true);
		} catch (IllegalStateException ex) {
			Log.e("fragment onpause exception", "msg ::" + ex);
		} catch (Exception e) {
			Log.e("fragment onpause exception", "msg ::" + e);
		}

		super.onPause();
	}

	@Override
	public void start() {
		try {
			if (mPlayer != null)
				mPlayer.start();
		} catch (Exception e) {
			Log.e("MediaPlayer error ", "" + e);
		}

	}

	/**
	 * Mirrors isLandscape, which onConfigurationChanged updates.
	 */
	@Override
	public boolean isFullScreen() {
		return isLandscape;
	}

	/**
	 * Switches the hosting ActMediaItem between portrait and landscape.
	 */
	@Override
	public void toggleFullScreen() {
		try {
			ActionBarActivity activity = (ActionBarActivity) getActivity();
			if (activity != null) {
				ActMediaItem mediaActivity = (ActMediaItem) activity;
				if (mediaActivity != null) {
					if (isLandscape) {
						clearFullscreenflags();
						mediaActivity.setportarit();
					} else
						mediaActivity.setland();
				}

			}
		} catch (Exception e) {

		}

	}

	private void loadSubtitle() {
	}

	@Override
	public void resume() {
	}

	public void resetads() {

	}

	/**
	 * Assigned in onCreateView; the player draws on its holder.
	 */
	private SurfaceView videoSurface;

	/**
	 * For local media a code of 261 or MEDIA_ERROR_UNKNOWN shows the toast; for other media only
	 * MEDIA_ERROR_UNKNOWN does, and every other code is only logged. Returning true marks the
	 * error as handled, so MediaPlayer does not call onCompletion afterwards.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		try {
			Log.e("MediaPlayer", "what : " + what);
			if (sMediaUrl.contains(serverPath)) {
				if (what == 261) {
					showToastMessage("Unable to play this video please try again later");
				}
				if (mPlayer != null) {
					if (!mPlayer.isPlaying()) {
						if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
							try {
								showToastMessage("Unable to play this video please try again later");
								Log.e("MediaPlayer",
										"else condition called  : ");

							} catch (Exception e1) {
								Log.e("MediaPlayer", "Exception  : " + e1);

							}
						}
					} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
						showToastMessage("Unable to play this video please try again later");

					}
				} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					showToastMessage("Unable to play this video please try again later");
				}
			} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				showToastMessage("Unable to play this video please try again later");
			}
		} catch (Exception e) {
			Log.e("MediaPlayer", "exception  : " + e);

		}
		return true;
	}

	public void castScreen() {

	}

	/**
	 * Only refreshes the controller's play/pause button; the player is neither released nor
	 * rewound.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		// do something when video completed
		try {
			Log.e("MediaPlayer", "onCompletion called  : ");

			if (mPlayer != null && mController != null) {
				mController.updatePausePlay();
			}
		} catch (Exception e) {
			Log.e("MediaPlayer", "onCompletion called  error : " + e);
		}
	}

	/**
	 * Buffering start and end show and hide the progress bar; returning false leaves the info
	 * unhandled.
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			video_prog_bar.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			video_prog_bar.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * Acts only when already playing, so a seek made while paused stays paused.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {

		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	/**
	 * Posts the toast to the UI thread, so callers on other threads can use it; getActivity must
	 * not be null when it is called.
	 */
	public void showToastMessage(final String msg) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		});

	}

	// When Video buufered
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}

	/**
	 * Fits the surface width to the screen and leaves its height at MATCH_PARENT. Example:
	 * 1280x720 on a 1080x1920 screen gives a height of 607, which fits, so the width stays 1080;
	 * 640x480 on 1920x1080 gives 1440, above 1080, so the width becomes 1440.
	 */
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		try {
			if (mp != null && videoSurface != null
					&& videoSurface.getHolder() != null) {

				int screenWidth = getActivity().getWindowManager()
						.getDefaultDisplay().getWidth();
				int screenHeight = getActivity().getWindowManager()
						.getDefaultDisplay().getHeight();

				ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
				int displayHeight = (int) (((float) height / (float) width) * (float) screenWidth);
				if (displayHeight > screenHeight)
					screenWidth = (int) (((float) width / (float) height) * (float) screenHeight);

				lp.width = screenWidth;
				lp.height = FrameLayout.LayoutParams.MATCH_PARENT;

				videoSurface.setLayoutParams(lp);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts polling only for local media that is already playing. The timer runs every
	 * millisecond on its own thread; each run looks for the first unshown slot lying strictly
	 * within 5000 ms of the position. Example: at 60000 a slot at 63000 matches, because it is
	 * below 65000 and above 55000.
	 */
	private void trackAdtime() {
		try {
			adWid = VCmsSDK.getInstance(getActivity()).mAdWid;
			if (sMediaUrl.contains(serverPath) && mPlayer != null
					&& mPlayer.isPlaying()) {

				adTimer = new Timer();
				adTimer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						try {
							if (!isAdTime && mPlayer != null
									&& mPlayer.isPlaying()) {
								int pos = mPlayer.getCurrentPosition(), slotTime;
								for (int adIndex = 0; adIndex < adWid
										.mAdslots.size(); adIndex++) {
									slotTime = adWid
											.mAdslots.get(adIndex).iMilliSec;
									if (slotTime < (pos + 5000)
											&& slotTime > (pos - 5000)
											&& !adWid.mAdslots.get(
													adIndex).bisAdshown) {
										// Set before showAd posts its work, so later runs skip the
										// check until showAd or an ad callback clears it.
										isAdTime = true;
										showAd(adIndex);
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1, 1);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Cancels and purges the timer but keeps the reference, so the null check passes again on
	 * later calls.
	 */
	private void destroyAdtimer() {
		try {
			if (adTimer != null) {
				adTimer.cancel();
				adTimer.purge();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the UI thread. A banner is marked shown and clears isAdTime, so polling goes on. A
	 * video ad saves the position, stops the timer, releases the main player and the server, and
	 * puts the ad view in place of the surface. An interstitial pauses the main player but keeps
	 * it. An empty or unknown type clears isAdTime without marking the slot, so a later run may
	 * offer it again.
	 */
	private void showAd(final int adPos) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (videoSurface != null && evsalinVideo != null) {
						currentADrenderType = evsalinVideo.getadstatus(adPos);
						if (!currentADrenderType.equalsIgnoreCase("")) {

							if (currentADrenderType.equalsIgnoreCase("banner")) {
								adWid.mAdslots.get(adPos).bisAdshown = true;
								evsalinVideo.setVideoAdcacllbackListener(VideoPlayerFragment.this);
								isAdTime = false;
							} else if (currentADrenderType
									.equalsIgnoreCase("video")) {
								if (mPlayer != null && mPlayer.isPlaying()) {
									int pos = mPlayer.getCurrentPosition();
									// The saved position lets seektoPrevious resume the main video
									// there once initMediaPlayer restarts it after the ad.
									if (pos > 0)
										previousPosition = "" + pos;
								}
								adWid.mAdslots.get(adPos).bisAdshown = true;
								destroyAdtimer();
								pauseMainvideo(true);
								videoSurface.setVisibility(View.GONE);
								mVideoContainer.addView(evsalinVideo);
								evsalinVideo
										.setVideoAdcacllbackListener(VideoPlayerFragment.this);
								EvsalinMediaController ctrl = new EvsalinMediaController(
										context);
								evsalinVideo.setMediaController(ctrl);
							} else if (currentADrenderType
									.equalsIgnoreCase("inter")) {
								// Interstitials pause the main video but keep the player. isAdTime
								// stays true until onVideoAdcompleted or onVideoAderror clears it.
								adWid.mAdslots.get(adPos).bisAdshown = true;

								evsalinVideo
										.setVideoAdcacllbackListener(VideoPlayerFragment.this);
								try {
									if (mPlayer != null
											&& mPlayer.isPlaying()
											&& mController != null) {
										mPlayer.pause();
										mController.updatePausePlay();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								evsalinVideo.showNonvdideoAd(adPos);
							} else {
								isAdTime = false;
							}
						} else {
							isAdTime = false;
						}
					}
				}
			});

		} catch (Exception e) {
			// For example, a null activity ends here, and clearing the flag lets polling continue.
			isAdTime = false;
			e.printStackTrace();
		}
	}

	/**
	 * Same teardown as destroyMediaPlayer but without stopping the ad timer or restoring the
	 * poster and play button, so the idle overlay does not appear behind the ad.
	 */
	public void pauseMainvideo(boolean destroyServer) {
		try {
			if (mediaInitiated) {
				// For full screen flags
				try {
					if (isLandscape) {
						ActionBarActivity activity = (ActionBarActivity) getActivity();
						if (activity != null) {
							ActMediaItem mediaActivity = (ActMediaItem) activity;
							if (mediaActivity != null) {
								clearFullscreenflags();
								mediaActivity.setportarit();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				canShowControls = false;
				timeout = true;

				if (mController != null)
					mController.hide();
				video_prog_bar.setVisibility(View.GONE);
				if (mPlayer != null) {
					saveseekpos();
					try {
						mPlayer.release();
						mPlayer = null;
					} catch (Exception e) {
					}

					if (videoSurface != null && videoSurface.getHolder() != null) {
						videoSurface.getHolder().removeCallback(this);
						videoSurface.destroyDrawingCache();
					}
				}
				if (destroyServer) {
					if (server != null && server.isAlive()) {
						server.closeAllConnections();
						server.stop();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts dips to pixels with rounding, e.g. 16 at a density of 2.0 gives 32.
	 */
	private int px(float dips) {

		float density = getResources().getDisplayMetrics().density;
		return Math.round(dips * density);

	}

	@Override
	public void onVideoAdpaused() {

	}

	// on video ADS completed
	@Override
	public void onVideoAdcompleted() {
		if (evsalinVideo != null) {
			if (currentADrenderType.equalsIgnoreCase("banner")) {
				isAdTime = false;
			} else if (currentADrenderType.equalsIgnoreCase("video")) {
				isAdTime = false;
				evsalinVideo.stopPlayback();
				mVideoContainer.removeView(evsalinVideo);
				videoSurface.setVisibility(View.VISIBLE);
				canShowControls = true;
				mediaInitiated = true;
				canShowControls = true;
				video_start_play.setVisibility(View.GONE);
				video_overlay_text.setVisibility(View.GONE);
				video_prog_bar.setVisibility(View.VISIBLE);
				video_poster.setVisibility(View.GONE);
				video_overlay_notification_txt.setVisibility(View.GONE);
				initMediaPlayer();
			} else if (currentADrenderType.equalsIgnoreCase("inter")) {
				isAdTime = false;
				// The interstitial paused the main video: it plays on
				start();
				if (mController != null)
					mController.updatePausePlay();
			}
		}
	}

	// on video AD Error
	@Override
	public void onVideoAderror() {
		if (currentADrenderType.equalsIgnoreCase("banner")) {

		} else if (currentADrenderType.equalsIgnoreCase("video")) {
			isAdTime = false;
			evsalinVideo.stopPlayback();
			mVideoContainer.removeView(evsalinVideo);
			videoSurface.setVisibility(View.VISIBLE);
			canShowControls = true;
			mediaInitiated = true;
			canShowControls = true;
			video_start_play.setVisibility(View.GONE);
			video_overlay_text.setVisibility(View.GONE);
			video_prog_bar.setVisibility(View.VISIBLE);
			video_poster.setVisibility(View.GONE);
			video_overlay_notification_txt.setVisibility(View.GONE);
			initMediaPlayer();
		} else if (currentADrenderType.equalsIgnoreCase("inter")) {
			isAdTime = false;
		}
	}

	// On video Ad resumed
	@Override
	public void onVideoAdResume() {
	}

	// When video AD Skipped
	@Override
	public void onVideoAdskipped() {
		if (currentADrenderType.equalsIgnoreCase("banner")) {

		} else if (currentADrenderType.equalsIgnoreCase("video")) {
			isAdTime = false;
			evsalinVideo.stopPlayback();
			mVideoContainer.removeView(evsalinVideo);
			videoSurface.setVisibility(View.VISIBLE);
			canShowControls = true;
			mediaInitiated = true;
			canShowControls = true;
			video_start_play.setVisibility(View.GONE);
			video_overlay_text.setVisibility(View.GONE);
			video_prog_bar.setVisibility(View.VISIBLE);
			video_poster.setVisibility(View.GONE);
			video_overlay_notification_txt.setVisibility(View.GONE);
			initMediaPlayer();
		} else if (currentADrenderType.equalsIgnoreCase("inter")) {

		}
	}

	/**
	 * Passes the request to the host ActMediaItem's destroyAndInvlidateLicense; a host of any
	 * other type throws ClassCastException.
	 */
	@Override
	public void destroyPlayer() {
		((ActMediaItem)getActivity()).destroyAndInvlidateLicense();
	}

}
