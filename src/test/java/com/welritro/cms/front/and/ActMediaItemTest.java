/*
 * Exercises ActMediaItem against the stub server's catalog and Robolectric's shadow MediaPlayer. A
 * create listener collects every player into players, so last() is the one built by the latest
 * play tap. item() fetches a catalog entry through the SDK's HTTP post and registers media info
 * for its trailer. open() starts the screen with that entry in the intent, and play() taps play
 * and drains the main looper. The first test covers the trailer, a downloaded free file served
 * from the local server and its resume position; the second covers a trial ending at its limit and
 * an expired item.
 */
package com.welritro.cms.front.and;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vuclip.store.R;
import com.welritro.aptifun.videoplayer.VideoPlayerFragment;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.KeyController;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsFileCache;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.core.XMLParser;
import com.welritro.cms.front.and.ui.ActiWid;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media item screen and its player, with the trial and expiry checks. */
public class ActMediaItemTest extends AppTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener in creation order, which is what last() relies on.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Test
	public void videoTrailerPlaysAndAFreeVideoSavedFromItsTileResumesWhereLeft() throws Exception {
		// The clock moves only as the test says (no 15 ms per frame), so positions are exact
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// Must be registered before any play tap, or earlier players would be missing from the
		// list.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
		ActiWid wig = item("701");
		ActAptifun store = openStore();
		tapTile(store, 1, "Harbour Lights");
		// Host.top is the screen the tile tap just opened.
		ActMediaItem act = (ActMediaItem) Host.top;
		ImageView poster = (ImageView) act.findViewById(R.id.video_poster);
		// Picasso batches its results on a delay, so the clock moves on while it works
		assertTrue(Host.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The poster must end up as a 160-pixel-wide bitmap; each try also idles 100 ms so
			// delayed image results are delivered.
			return ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 160;
		}));
		assertEquals("Watch Video", text(act, R.id.video_overlay_text));
		play(act);
		// The first play of this item uses its trailer URL as the data source.
		assertEquals(DataSource.toDataSource(wig.sTrailer), shadowOf(last()).getDataSource());
		assertTrue(fragment(act).getmController().isShowing());

		// A free video: its tile saves the file (the host hands the download service its start),
		// then opens the screen, which plays the file from the local server
		KeyController keys = VCmsSDK.getInstance(app).getKeycontroller();
		// The download service is built by hand so the intents the app queued can be fed to its
		// onStartCommand, since Robolectric does not run started services by itself.
		FileDownloader service = Robolectric.buildService(FileDownloader.class).create().get();
		tapTile(store, 1, "City Lights");
		assertTrue(Host.until(() -> {
			// Drains every queued service intent, but only those carrying EXTRA_REMOTE_PATH reach
			// the downloader; the rest are dropped.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
				if (i.hasExtra(FileDownloader.EXTRA_REMOTE_PATH)) service.onStartCommand(i, 0, 1);
			}
			return keys.getKeyInfo("v2") != null && "2".equals(keys.getKeyInfo("v2").currDwnStatus);
		}));
		ActiWid row = keys.getKeyInfo("v2");
		// The local URL joins file name, DRM key and media size with "_xvx_" between key and size;
		// media info is registered for this exact string so the shadow player can prepare it.
		String local = "http://localhost:9145/" + row.sFileName + "?" + row.sDrmKey + "_xvx_" + row.sMediaSize;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(10000, 0));
		tapTile(store, 1, "City Lights");
		play((ActMediaItem) Host.top);
		assertEquals(DataSource.toDataSource(local), shadowOf(last()).getDataSource());
		long saved = new File(VCmsFileCache.getSavePath(app) + row.sFileName).length();
		// The local server reports 20 bytes fewer than the saved file, so a 1,020-byte file is
		// served as 1,000 bytes.
		assertEquals(saved - 20, new URL(local).openConnection().getContentLength());

		ActiWid free = item("v2");
		ActivityController<ActMediaItem> c = open(free);
		play(c.get());
		// With frame delay zero the clock moves only here, so playback advances exactly 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Tearing the screen down stores the position, so 5 s of play becomes seekTo "5000" in
		// milliseconds.
		c.pause().stop().destroy();
		assertEquals("5000", keys.getKeyInfo("v2").seekTo);

		c = open(free);
		// The stored position switches the overlay text from watch to resume.
		assertEquals("Resume Video", text(c.get(), R.id.video_overlay_text));
		play(c.get());
		// The new player starts from the saved 5000 ms.
		assertEquals(5000, last().getCurrentPosition());
		c.pause().stop().destroy();
	}

	@Test
	public void trialEndsAtItsLimitAndExpiredItemHasNoPlay() throws Exception {
		ActiWid music = item("702");
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
		ActMediaItem act = open(music).get();
		play(act);
		assertTrue(last().isPlaying());
		// 3500 ms of play passes the trial limit: the play button is hidden, the expiry message
		// shown and the player released (State.END).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(View.GONE, act.findViewById(R.id.video_start_play).getVisibility());
		assertEquals("Your licence for this item has expired.", text(act, R.id.as_soon_as));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(last()).getState());

		// The ended trial is kept: the item opens expired
		act = open(music).get();
		assertEquals(View.GONE, act.findViewById(R.id.video_start_play).getVisibility());
		assertTrue(text(act, R.id.as_soon_as).startsWith("Your free trail has expired."));

		// Item 703 opens already expired, with no play button from the start.
		act = open(item("703")).get();
		assertEquals(View.GONE, act.findViewById(R.id.video_start_play).getVisibility());
		assertEquals("Your licence for this item has expired.", text(act, R.id.as_soon_as));
	}

	/** The catalog item as the stub server answers it, its trailer given media info. */
	ActiWid item(String id) {
		// The SDK's base post params plus act=item and the id ask the stub for one item; the first
		// parsed widget is taken, so the answer must hold at least one.
		List<NameValuePair> params = VCmsSDK.getInstance(app).getHttpPostBaseParams();
		params.add(new BasicNameValuePair("act", "item"));
		params.add(new BasicNameValuePair("id", id));
		XMLParser parser = new XMLParser();
		ActiWid wig = VCmsSDK.getInstance(app).bParseXML(parser,
				parser.getDomElement(VCmsUtils.sGetOnlineContent(params, app, 0))).get(0);
		// Ten seconds of media info lets the shadow player prepare the trailer's data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wig.sTrailer), new ShadowMediaPlayer.MediaInfo(10000, 0));
		return wig;
	}

	/** Opens the item the way VCmsSDK.vItemClicked does. */
	ActivityController<ActMediaItem> open(ActiWid wig) {
		Intent i = new Intent(app, ActMediaItem.class).putExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID, wig);
		ActivityController<ActMediaItem> c = Robolectric.buildActivity(ActMediaItem.class, i).setup();
		// Runs work posted during setup before the caller inspects the views.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	void play(ActMediaItem act) {
		act.findViewById(R.id.video_start_play).performClick();
		// Lets the click's posted work create and start the player.
		shadowOf(Looper.getMainLooper()).idle();
	}

	MediaPlayer last() {
		// Throws if no player has been created yet.
		return players.get(players.size() - 1);
	}

	static VideoPlayerFragment fragment(ActMediaItem act) {
		// The player fragment is hosted in media_item_frame.
		return (VideoPlayerFragment) act.getSupportFragmentManager().findFragmentById(R.id.media_item_frame);
	}

	static String text(ActMediaItem act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}
}
