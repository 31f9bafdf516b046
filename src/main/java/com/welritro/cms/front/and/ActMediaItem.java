/*
 * Reads the item from the intent and points the SDK's ad item at it. For music or audio it starts
 * the player service, then sets up the toolbar and adds a VideoPlayerFragment with the arguments
 * getPlayerArgs builds. The public methods switch orientation and full screen, hold or release the
 * keep-screen-on flag, and end playback through mFragment, so onCreate must have run first.
 * destroyAndInvlidateLicense writes the expiry to the key store and shows EXPIRED_MSG.
 */
package com.welritro.cms.front.and;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.welritro.aptifun.videoplayer.KMPlayerservice;
import com.welritro.aptifun.videoplayer.VideoPlayerFragment;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.KeyController;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.vuclip.store.R;

import java.util.HashMap;

/**
 * Screen of a video, music or audio item (Serializable ActiWid in CONTENT_WIDGET), played by
 * VideoPlayerFragment, or a music track without a trial by KMPlayerservice. An owned item whose
 * file is saved plays that file, anything else its trailer. Licence and expiry come from the
 * item's key store row, or the item itself when it has none; the seek position from the row.
 */
public class ActMediaItem extends ActionBarActivity {

	private static final String EXPIRED_MSG = "Your licence for this item has expired.";
	public boolean isportrait = true;
	private Toolbar toolbar;
	private VideoPlayerFragment mFragment;
	private ActiWid mWig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWig = (ActiWid) getIntent().getSerializableExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID);
		if (mWig == null) {
			// With no item there is nothing to play, so the screen closes before any layout is
			// set.
			finish();
			return;
		}
		// The fragment reads this item's ad slots from the SDK
		VCmsSDK.getInstance(this).mAdWid = mWig;
		// A music track plays in the player service, which the fragment finds running on play
		if (mWig.sCtype.equalsIgnoreCase("music") || mWig.sCtype.equalsIgnoreCase("audio"))
			startService(new Intent(this, KMPlayerservice.class));
		setContentView(R.layout.act_media_item);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(mWig.sTitle);
		VCmsUtils.setCommonActionBar(this, toolbar);
		mFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.media_item_frame);
		// After a recreation the fragment manager restores the fragment, so a new one with fresh
		// arguments is added only on first creation.
		if (mFragment == null) {
			mFragment = new VideoPlayerFragment();
			mFragment.setArguments(getPlayerArgs(mWig));
			getSupportFragmentManager().beginTransaction().add(R.id.media_item_frame, mFragment).commit();
		}
	}

	private Bundle getPlayerArgs(ActiWid wig) {
		// Only downloaded items have a key store row; without one, lic falls back to the item for
		// the licence fields.
		ActiWid key = VCmsSDK.getInstance(this).getKeycontroller().getKeyInfo(wig.sID);
		ActiWid lic = key != null ? key : wig;
		// Owned means a row exists and its file is on disk; a row whose file is missing plays the
		// trailer.
		boolean bOwned = key != null && FileDownloader.bFileExists(key.sFileName, this);
		// Licence type "1" marks a trial.
		boolean bTrial = "1".equals(lic.sCurrentLicenseType);
		Bundle b = new Bundle();
		b.putString("VIDEO_URL", bOwned ? key.sFileName : wig.sTrailer);
		b.putString("POSTER_URL", wig.sLargeImgURL);
		b.putString("VIDEO_SID", wig.sID);
		b.putString("VIDEO_SIZE", lic.sMediaSize);
		b.putString("VIDEO_KEY", lic.sDrmKey);
		// The resume position comes only from a row; otherwise playback starts at "0".
		b.putString("VIDEO_SEEK", key != null ? key.seekTo : "0");
		b.putString("MEDIA_TYPE", wig.sCtype);
		b.putString("MEDIA_TITLE", wig.sTitle);
		// Example: an expDate of 0 means no expiry, while any positive time already passed marks
		// the item expired.
		b.putBoolean("MEDIA_EXPIRED", lic.expDate > 0 && lic.expDate < System.currentTimeMillis());
		b.putString("MEDIA_EXPIRED_MSG", EXPIRED_MSG);
		b.putBoolean("MEDIA_TRIAL", bTrial);
		// Non-trials get "-1". Parsed the way VideoControllerView parses trialDur, that gives
		// -1000 ms, which is below 0 and so means no limit.
		b.putString("MEDIA_TRIAL_DURATION", bTrial ? lic.time : "-1");
		return b;
	}

	/**
	 * Portrait shows the toolbar and leaves full screen; setland does the opposite, and isportrait
	 * records which was set last.
	 */
	public void setportarit() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		isportrait = true;
		toolbar.setVisibility(View.VISIBLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setportaritTrial() {
		setportarit();
	}

	public void setland() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		isportrait = false;
		toolbar.setVisibility(View.GONE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Playback started: the screen stays on until it stops.
	 */
	public void setTimeout() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void destroyMediaplayer() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// mFragment is assigned in onCreate, so this needs onCreate to have completed.
		mFragment.destroyMediaPlayer(true);
	}

	/**
	 * The trial has run out: playback stops, the item's licence ends now and its message shows.
	 */
	public void destroyAndInvlidateLicense() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("contentID", mWig.sID);
		// The expiry is set to now, so on a later visit getPlayerArgs sees a past expDate and
		// marks the item expired.
		values.put("expDate", "" + System.currentTimeMillis());
		KeyController kc = VCmsSDK.getInstance(this).getKeycontroller();
		// A trial item has no key store row (rows come from downloads): one is made to keep it
		if (kc.updateKey(values) == 0) {
			// A return of 0 from updateKey means no row matched; after insertKey the same values
			// are applied again so the new row also carries the expiry.
			kc.insertKey(mWig);
			kc.updateKey(values);
		}
		mFragment.showOverlayText(true, EXPIRED_MSG);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation closes the screen.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
}
