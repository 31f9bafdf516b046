/*
 * Tests downloads end to end against the stub CMS. setUp builds the real FileDownloader service
 * and binds it. tap() taps a store tile in the "Apps & Games" tab, then feeds each started service
 * intent that carries a remote path to onStartCommand. Progress is read through KeyController
 * rows, whose status strings the tests wait on: "1" while downloading, "2" when done, "5" when
 * paused, "4" after delete. FileDownloader.mDownloadsAl is static and shared, so tests that add to
 * it remove what they added.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.vuclip.store.R;
import com.welritro.cms.front.and.core.DownloadObject;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.KeyController;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import start.Host;
import testutil.AppTest;
import android.os.Bundle;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Downloads, the download manager, My Downloads and My Store. */
public class ActDownloadsTest extends AppTest {

	private Application app;
	private KeyController keys;
	private FileDownloader service;
	/**
	 * Start id for onStartCommand, raised before each start so every start gets a new one.
	 */
	private int iStartId = 0;
	/**
	 * The store opened by the first tap and reused by later taps in the same test.
	 */
	private ActAptifun store;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The key store holds one row per item with its download status.
		keys = VCmsSDK.getInstance(app).getKeycontroller();
		// the host's part: the download service, created and bound as Android would
		service = Robolectric.buildService(FileDownloader.class).create().get();
		// The binder is registered for the service's component, so a bindService from the app gets
		// this same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloader.class), service.onBind(null));
	}

	/**
	 * A tap on the tile titled title in the store's "Apps & Games" tab; the host hands the service
	 * the app's start (binding screens start it too, without extras). Gives the link, or the
	 * server's message the app shows.
	 */
	private String tap(String title) {
		int iToasts = ShadowToast.shownToastCount();
		// One-element array so the lambda can set the link it finds.
		String[] sUrl = {null};
		tapTile(store == null ? store = openStore() : store, 4, title);
		Host.until(() -> {
			// Drains every started service. Starts without a remote path are the binding screens'
			// plain starts and are skipped.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
				if (!i.hasExtra(FileDownloader.EXTRA_REMOTE_PATH)) continue;
				sUrl[0] = i.getStringExtra(FileDownloader.EXTRA_REMOTE_PATH);
				service.onStartCommand(i, 0, ++iStartId);
			}
			// The wait ends on either a link or a new toast, which carries the server's message.
			return sUrl[0] != null || ShadowToast.shownToastCount() > iToasts;
		});
		// The link is preferred. A toast's text is returned only when no start came.
		return sUrl[0] != null ? sUrl[0] : ShadowToast.getTextOfLatestToast();
	}

	private boolean status(String id, String status) {
		ActiWid row = keys.getKeyInfo(id);
		// A missing row counts as not being in that status.
		return row != null && status.equals(row.currDwnStatus);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the confirmation posted before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActDownloads.TabsFragment tab(ActDownloads act, int i) {
		return (ActDownloads.TabsFragment) act.mCustomPagerAdapter.getItem(i);
	}

	@Test
	public void aFreeAppIsDownloadedListedAndDeleted() {
		tap("Pocket Notes");
		assertTrue(Host.until(() -> status("a1", "2")));
		File file = new File(FileDownloader.getFullPath("pocket_notes.apk", app));
		assertEquals(8192, file.length()); // the stub's size for an item without sMediaSize
		// When done, the app starts an activity with the file's URI as data.
		assertTrue(Host.until(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(Uri.fromFile(file), shadowOf(app).getNextStartedActivity().getData());

		ActDownloads.TabsFragment downloaded = tab((ActDownloads) Host.launch(ActDownloads.class, new Intent()), 0);
		assertTrue(Host.until(() -> downloaded.adapterDownloaded.getCount() == 1));
		assertEquals("Pocket Notes", downloaded.adapterDownloaded.getWid(0).sTitle);

		ActPlayList store = (ActPlayList) Host.launch(ActPlayList.class, new Intent());
		assertTrue(Host.until(() -> store.adapter1.getCount() == 1));
		assertEquals("Pocket Notes", store.adapter1.getWid(0).sTitle);
		// The row is built straight from the adapter, and its delete button asks for confirmation
		// through a dialog.
		store.adapter1.getView(0, null, ActPlayList.listview).findViewById(R.id.btn_delete).performClick();
		confirm();
		assertFalse(file.exists());
		assertTrue(status("a1", "4"));
		assertEquals(0, store.adapter1.getCount());
	}

	@Test
	public void aDownloadPausedHalfWayContinuesWithARangeAndACancelledOneIsDeleted() throws Exception {
		ActDownloads act = (ActDownloads) Host.launch(ActDownloads.class, new Intent());
		ActDownloads.TabsFragment downloading = tab(act, 1);
		File file = new File(FileDownloader.getFullPath("reddunes.jpg", app));
		// iFileRate slows the stub's sending so the download can be paused part way. The finally
		// block sets it back to 0.
		cms.iFileRate = 16384;
		String sUrl;
		try {
			sUrl = tap("Sand Waves");
			// Pausing after more than 32768 bytes means the continue must ask for a range.
			assertTrue(Host.until(() -> FileDownloader.mDownloadsAl.get(0).mDownloaded > 32768));
			downloading.adapterCurrent.getView(0, null, downloading.listview).findViewById(R.id.btn_pause).performClick();
			assertTrue(Host.until(() -> status("dl-wallpaper", "5")));
			// Under 65536 bytes saved means the file was cut short by the pause.
			assertTrue(file.length() < 65536);
			// The stub records a pause as "2 " followed by the link, and a cancel as "3 ".
			assertTrue(Host.until(() -> cms.downloadEvents.contains("2 " + sUrl)));
		} finally {
			cms.iFileRate = 0;
		}
		downloading.adapterCurrent.getView(0, null, downloading.listview).findViewById(R.id.btn_continue).performClick();
		assertTrue(Host.until(() -> status("dl-wallpaper", "2")));
		// The finished file must equal what the stub serves at the link, showing the bytes after
		// the pause were joined in the right place.
		try (InputStream in = new URL(sUrl).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
		}

		cms.iFileRate = 4096;
		try {
			String sApp = tap("Notepad Plus");
			assertTrue(Host.until(() -> status("dl-app", "1")));
			downloading.adapterCurrent.getView(0, null, downloading.listview).findViewById(R.id.btn_delete).performClick();
			confirm();
			assertTrue(status("dl-app", "4"));
			// Cancelling also deletes the partly written file.
			assertFalse(new File(FileDownloader.getFullPath("pocketnotes.apk", app)).exists());
			assertTrue(Host.until(() -> cms.downloadEvents.contains("3 " + sApp)));
			assertEquals(0, downloading.adapterCurrent.getCount());
		} finally {
			cms.iFileRate = 0;
		}
	}

	@Test
	public void aPaidItemNotOwnedGetsTheServersMessageAndNoFile() {
		assertEquals("Please buy Star Racer to download it.", tap("Star Racer"));
		// A refused item starts no service, stores no key row and writes no file.
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(keys.getKeyInfo("gm1"));
		assertFalse(new File(FileDownloader.getFullPath("star_racer.apk", app)).exists());

	}

	private static String user() {
		// The stub keys downloads by the mobile number, or by GLO_UNIQUE_ID when the number is
		// empty.
		return VCMSUser.mobileNumber.isEmpty() ? VCmsConstants.GLO_UNIQUE_ID : VCMSUser.mobileNumber;
	}

	@Test
	public void myDownloadsAndTheAllDownloadsTabListWhatTheServerRecorded() {
		tap("Sand Waves");
		// Copied so later server changes cannot alter the expected list.
		List<String> recorded = new ArrayList<String>(cms.downloads.get(user()));
		assertTrue(recorded.contains("dl-wallpaper"));
		ActMyDownloads my = (ActMyDownloads) Host.launch(ActMyDownloads.class, new Intent());
		assertTrue(Host.until(() -> my.adapter1.getCount() > 0));
		// My Downloads lists the same ids in the same order the server recorded.
		assertEquals(recorded, ids(my.adapter1));
		ActDownloads.TabsFragment all = tab((ActDownloads) Host.launch(ActDownloads.class, new Intent()), 2);
		assertTrue(Host.until(() -> all.adapterAlldwnlds.getCount() > 0));
		assertEquals(recorded, ids(all.adapterAlldwnlds));
	}

	private static List<String> ids(AdapterMyDownloads adapter) {
		List<String> al = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) al.add(adapter.getWid(i).sID);
		return al;
	}

	@Test
	public void aRowRecycledFromACompletedDownloadShowsDeleteForAPausedOne() {
		ActDownloads.TabsFragment downloading = tab((ActDownloads) Host.launch(ActDownloads.class, new Intent()), 1);
		// Rows are appended after any existing downloads. The finally block removes exactly those
		// two.
		int n = FileDownloader.mDownloadsAl.size();
		for (int iStatus : new int[] {FileDownloader.DOWNLOAD_STATUS_SUCCESS, FileDownloader.DOWNLOAD_STATUS_PAUSE}) {
			DownloadObject dwn = new DownloadObject();
			dwn.mWig = new ActiWid();
			dwn.iStatus = iStatus;
			FileDownloader.mDownloadsAl.add(dwn);
		}
		try {
			// A completed download's row hides delete.
			View row = downloading.adapterCurrent.getView(n, null, downloading.listview);
			assertEquals(View.GONE, row.findViewById(R.id.btn_delete).getVisibility());
			// Reusing that row for the paused download must show delete again.
			row = downloading.adapterCurrent.getView(n + 1, row, downloading.listview);
			assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
		} finally {
			FileDownloader.mDownloadsAl.subList(n, n + 2).clear();
		}
	}

	/** Continues item as the download screen does, from the pause, at path; gives the end status. */
	private int resume(ActiWid item, String path) {
		DownloadObject dwn = new DownloadObject();
		dwn.mWig = item;
		dwn.mRemotePath = path;
		dwn.iStatus = FileDownloader.DOWNLOAD_STATUS_PAUSE;
		dwn.msg_what = 1000;
		FileDownloader.mDownloadsAl.add(dwn);
		// Continues the entry at its index in the shared list.
		service.continueDownload(FileDownloader.mDownloadsAl.indexOf(dwn), -999, "");
		// a finished download leaves the list; a failed one stays
		Host.until(() -> dwn.iStatus == FileDownloader.DOWNLOAD_STATUS_FAILED || !FileDownloader.mDownloadsAl.contains(dwn));
		// Removed in case it was a failed one that stayed.
		FileDownloader.mDownloadsAl.remove(dwn);
		return dwn.iStatus;
	}

	@Test
	public void aResumedDownloadEndsWholeAndKeepsItsBytesWhenTheConnectionDrops() throws Exception {
		byte[] body = new byte[4096];
		// The fixed seed gives the same body on every run.
		new Random(7).nextBytes(body);
		// "/whole" ignores the range; "/drop" sends 100 bytes of it and drops the connection
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			boolean bDrop = ex.getRequestURI().getPath().equals("/drop");
			// "/drop" answers 206 with length 0, which means chunked. It sends 100 bytes and then
			// throws from the handler.
			ex.sendResponseHeaders(bDrop ? 206 : 200, bDrop ? 0 : body.length);
			ex.getResponseBody().write(body, 0, bDrop ? 100 : body.length);
			ex.getResponseBody().flush();
			if (bDrop) throw new IOException("dropped");
			ex.close();
		});
		server.start();
		ActiWid item = new ActiWid();
		item.sFileName = "resume.bin";
		item.sMediaSize = "4096";
		File file = new File(FileDownloader.getFullPath(item.sFileName, app));
		try {
			// 1000 bytes are already saved before each resume.
			Files.write(file.toPath(), Arrays.copyOf(body, 1000));
			// "/whole" answers 200 with all 4096 bytes. The file must equal the body exactly, not
			// the 1000 saved bytes followed by 4096 more.
			assertEquals(FileDownloader.DOWNLOAD_STATUS_SUCCESS, resume(item, "http://localhost:" + server.getAddress().getPort() + "/whole"));
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));

			Files.write(file.toPath(), Arrays.copyOf(body, 1000));
			assertEquals(FileDownloader.DOWNLOAD_STATUS_FAILED, resume(item, "http://localhost:" + server.getAddress().getPort() + "/drop"));
			// After the drop, the first 1000 saved bytes must be unchanged.
			assertArrayEquals(Arrays.copyOf(body, 1000), Arrays.copyOf(Files.readAllBytes(file.toPath()), 1000));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRestoreStoresRowsWithoutAnImageAndAFailedOneLeavesTheKeyStoreFree() throws Exception {
		ActiWid item = new ActiWid();
		item.sID = "r1";
		keys.insertKey(item); // no image URL: the row has none
		// Restoring the current rows must leave r1 at status "2".
		keys.insertAlltranscs(keys.getTotalRows());
		assertTrue(status("r1", "2"));

		// A null id makes the restore throw.
		item.sID = null;
		try {
			keys.insertAlltranscs(new ArrayList<ActiWid>(Arrays.asList(item)));
			fail();
		} catch (RuntimeException e) {
		}
		// A read on another thread must finish within 5 seconds, so the failed restore must not
		// leave the key store blocked.
		Thread reader = new Thread(() -> keys.getTotalRows());
		reader.start();
		reader.join(5000);
		assertFalse(reader.isAlive());
	}

	@Test
	public void theDownloadedTabComesBackAfterARotationAndAfterTheProcessWasKilled() {
		tap("Pocket Notes");
		assertTrue(Host.until(() -> status("a1", "2")));
		ActivityController<ActDownloads> rotated = Robolectric.buildActivity(ActDownloads.class, new Intent()).setup();
		// recreate rebuilds the activity as a rotation would.
		rotated.recreate();
		assertTrue(Host.until(() -> tab(rotated.get(), 0).adapterDownloaded != null && tab(rotated.get(), 0).adapterDownloaded.getCount() == 1));
		Bundle state = new Bundle();
		// The saved state is then handed to a brand-new activity, as when it returns after its
		// process ended.
		rotated.saveInstanceState(state);
		ActDownloads restored = Robolectric.buildActivity(ActDownloads.class, new Intent()).setup(state).get();
		assertTrue(Host.until(() -> tab(restored, 0).adapterDownloaded != null && tab(restored, 0).adapterDownloaded.getCount() == 1));
	}

	@Test
	public void aDeleteConfirmedAfterTheListShrankDeletesTheTappedItem() throws Exception {
		ArrayList<ActiWid> al = new ArrayList<ActiWid>();
		for (String id : new String[] {"one", "two"}) {
			ActiWid wig = new ActiWid();
			wig.sID = id;
			wig.sTitle = id;
			wig.sFileName = id + ".mp3";
			al.add(wig);
			File file = new File(FileDownloader.getFullPath(wig.sFileName, app));
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), new byte[] {1});
		}
		keys.insertAlltranscs(al);
		ActPlayList store = (ActPlayList) Host.launch(ActPlayList.class, new Intent());
		assertTrue(Host.until(() -> store.adapter1.getCount() == 2));
		assertEquals("two", store.adapter1.getWid(1).sID);
		// Delete is tapped on the second item, "two", and its dialog is left open.
		store.adapter1.getView(1, null, ActPlayList.listview).findViewById(R.id.btn_delete).performClick();
		// the other file goes meanwhile, and the list is refreshed under the dialog
		new File(FileDownloader.getFullPath("one.mp3", app)).delete();
		// The reload drops "one", so "two" moves to index 0. Confirming must still delete two.mp3,
		// the item tapped.
		VCmsSDK.getInstance(app).loadMySavedItems(store);
		assertTrue(Host.until(() -> store.adapter1.getCount() == 1));
		confirm();
		assertFalse(new File(FileDownloader.getFullPath("two.mp3", app)).exists());
		assertEquals(0, store.adapter1.getCount());
	}
}
