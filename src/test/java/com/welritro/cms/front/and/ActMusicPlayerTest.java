/*
 * Plays music items through KMPlayerservice and checks its playlist, the music player screen, the
 * notification and call handling. Robolectric does not start services by itself, so runStarts
 * drains the start intents the app sent and replays them on one ServiceController kept in svc,
 * which is created from the first intent. Tests call runStarts after every action that sends one
 * and destroy svc at the end. playing() compares the service's live player with an item's trailer,
 * and highlighted() finds the row drawn white.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vuclip.store.R;
import com.welritro.aptifun.videoplayer.KMPlayerservice;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Music items join the player service's playlist; the music player lists and controls it. */
public class ActMusicPlayerTest extends AppTest {

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until the first start intent arrives; later intents reuse it, so all of them reach one
	 * service instance.
	 */
	ServiceController<KMPlayerservice> svc;

	@Test
	public void twoMusicItemsJoinThePlaylistAndPlayInTurn() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		ActiWid first = VCmsSDK.getInstance(app).GetActiWid("picks-music", false);
		ActiWid second = VCmsSDK.getInstance(app).GetActiWid("801", false);
		// Durations of 4000 and 2000 ms; the second's 2 s length is why 3 s of idling later ends
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.sTrailer), new ShadowMediaPlayer.MediaInfo(4000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.sTrailer), new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Each item is opened as a click from a plain activity would open it, then its start
		// intents run and play is tapped, so the second joins the playlist after the first.
		for (ActiWid wig : new ActiWid[] {first, second}) {
			VCmsSDK.vItemClicked(wig, home);
			// Host.settle yields the activity the click opened.
			Activity item = Host.settle(300);
			runStarts();
			item.findViewById(R.id.video_start_play).performClick();
			assertTrue(Host.until(() -> playing(wig)));
		}

		ActAptifun store = openStore();
		shadowOf(store).clickMenuItem(R.id.menu_music);
		ActMusicPlayer amp = (ActMusicPlayer) Host.settle(300);
		ListView list = (ListView) amp.findViewById(R.id.n_sh_comments_qvw);
		assertTrue(Host.texts(list).containsAll(Arrays.asList("Morning Song", "Evening Tune")));
		assertEquals(2, list.getCount());
		// After both were added the second track, index 1, is the one playing.
		assertEquals(1, highlighted(list));

		// Previous goes back to the first track, next moves on to the second
		ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) amp.findViewById(R.id.videoSurfaceContainer)).getChildAt(0)).getChildAt(0);
		bar.getChildAt(0).performClick();
		assertTrue(Host.until(() -> playing(first) && highlighted(list) == 0));
		bar.getChildAt(2).performClick();
		assertTrue(Host.until(() -> playing(second) && highlighted(list) == 1));

		// The notification's pause button pauses the player, and the screen follows
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's notification is looked up under id 1.
		Notification n = shadowOf(nm).getNotification(1);
		// Inflating contentView gives real views; the play/pause click sends a start intent, which
		// runStarts then delivers.
		View notif = n.contentView.apply(app, null);
		notif.findViewById(R.id.btn_notif_play_pause).performClick();
		runStarts();
		assertTrue(Host.until(() -> !KMPlayerservice.getInstance().ismediaplaying()));
		// The row's play button becoming visible is how the list shows the pause.
		assertTrue(Host.until(() -> list.getChildAt(1).findViewById(R.id.btn_listitem_play).getVisibility() == View.VISIBLE));

		// Played on from the screen's controller, the last track ends and nothing follows
		bar.getChildAt(1).performClick();
		assertTrue(playing(second));
		// 3 s exceeds the 2 s track, so it completes, and with nothing after it the player stays
		// in PLAYBACK_COMPLETED.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(KMPlayerservice.getInstance().ismediaplaying());
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(KMPlayerservice.getInstance().mPlayer).getState());
		svc.destroy();
	}

	/** The row shown as the one playing (white). */
	static int highlighted(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only a ColorDrawable background is expected, since any other type fails the cast; -1
			// means no row is white.
			if (((ColorDrawable) list.getChildAt(i).getBackground()).getColor() == 0xffffffff) return i;
		}
		return -1;
	}

	/** Hands the service the start intents the app sent, the way Android would. */
	void runStarts() {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			// Built from the first intent so the service is created with it.
			if (svc == null) svc = Robolectric.buildService(KMPlayerservice.class, i).create();
			// Every intent, the first included, goes through onStartCommand with start id 1.
			svc.withIntent(i).startCommand(0, 1);
		}
	}

	static boolean playing(ActiWid wig) {
		KMPlayerservice s = KMPlayerservice.getInstance();
		return s.ismediaplaying() && DataSource.toDataSource(wig.sTrailer).equals(shadowOf(s.mPlayer).getDataSource());
	}

	@Test
	public void aCallPausesTheTrackAndItsEndLeavesTheUsersPause() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		ActiWid wig = VCmsSDK.getInstance(app).GetActiWid("801", false);
		// 60 s keeps the track running through both calls.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wig.sTrailer), new ShadowMediaPlayer.MediaInfo(60000, 0));
		VCmsSDK.vItemClicked(wig, home);
		Activity item = Host.settle(300);
		runStarts();
		item.findViewById(R.id.video_start_play).performClick();
		assertTrue(Host.until(() -> playing(wig)));
		KMPlayerservice s = KMPlayerservice.getInstance();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// Ringing pauses at once, and going idle again resumes.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(s.ismediaplaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(Host.until(() -> s.ismediaplaying()));

		// Paused from the notification, the track stays paused when a call ends
		app.startService(new Intent(app, KMPlayerservice.class).setAction(KMPlayerservice.ACTION_PAUSE));
		runStarts();
		assertTrue(Host.until(() -> !s.ismediaplaying()));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Idling 2 s and settling gives any resume the chance to happen, so the false below means
		// none was made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.settle(300);
		assertFalse(s.ismediaplaying());
		svc.destroy();
	}

	@Test
	public void theServiceGivesTheImageItDownloadedAndNullForNone() throws Exception {
		KMPlayerservice s = Robolectric.buildService(KMPlayerservice.class).create().get();
		// The stub's cover decodes 160 px wide, and a missing image gives null rather than an
		// exception.
		assertEquals(160, s.getBitmapFromURL(new URL(new URL(cms.url()), "/img/cover.png").toString()).getWidth());
		assertNull(s.getBitmapFromURL(new URL(new URL(cms.url()), "/media/none.png").toString()));
	}
}
