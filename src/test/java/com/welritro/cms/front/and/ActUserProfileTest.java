/*
 * Takes an unregistered user through registration from the home menu, then through profile edits
 * and the profile's rows. It also covers the wishlist's listing, deleting and opening. State is
 * shared through VCMSUser statics and the CmsServer's users map, which each step reads back to
 * confirm the server saw the change. Host.settle and Host.until move the flow between screens and
 * wait for background work. The first test's steps depend on their order: the form must finish
 * before the menu title changes and before the profile can open.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.vuclip.store.R;
import com.welritro.cms.front.and.core.KeyController;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import androidx.test.platform.app.InstrumentationRegistry;
import start.Host;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user registers from the home's menu, edits the profile and opens its rows; the wishlist. */
public class ActUserProfileTest extends AppTest {

	@Test
	public void newUserRegistersAndEditsTheProfile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String phone = "9000000010"; // not among the stub's users
		// Set before the home starts, because the start-up check reads this number and meets an
		// unknown number with the registration form.
		VCMSUser.mobileNumber = phone;
		ActAptifun home = Robolectric.buildActivity(ActAptifun.class).setup().get();
		Host.top = home; // as Host.launch does: the start meets an unregistered user with the form
		ActUserRegForm first = (ActUserRegForm) Host.settle(2000);
		// Backing out of the first form leaves the user unregistered, so the menu still offers
		// sign-in.
		first.onBackPressed();
		assertTrue(first.isFinishing());
		assertEquals("Sign In or Login In", myAccountTitle(home));

		// The same menu item opens the form while the user is unregistered and the profile once
		// registered, as the two taps here show.
		shadowOf(home).clickMenuItem(R.id.menu_myaccount);
		ActUserRegForm form = (ActUserRegForm) Host.settle(300);
		((EditText) form.findViewById(R.id.reg_name)).setText("Asha Rao");
		form.findViewById(R.id.reg_submit).performClick();
		// Submitting is asynchronous, and the form finishes only after the server has answered.
		assertTrue(Host.until(form::isFinishing));
		assertEquals("Asha Rao", cms.users.get(phone).get("vUserName"));
		// The home is resumed by hand so that it rebuilds its menu after the form closes, and only
		// then is the title read.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
		assertEquals("My Account", myAccountTitle(home));

		shadowOf(home).clickMenuItem(R.id.menu_myaccount);
		ActUserProfile profile = (ActUserProfile) Host.settle(300);
		assertTrue(Host.texts(profile.findViewById(R.id.n_user_name)).contains("Asha Rao"));
		rename(profile, "Asha R");
		// The new name is saved in the background, so the test polls the server's record for it.
		assertTrue(Host.until(() -> "Asha R".equals(cms.users.get(phone).get("vUserName"))));
		// A three-letter name is refused with a toast, and the local name keeps the last accepted
		// value.
		rename(profile, "Ash");
		assertEquals("please provide more than 4 characters.", ShadowToast.getTextOfLatestToast());
		assertEquals("Asha R", VCMSUser.vUserName);
		// A picture picked from the gallery, handed back as the picker's result
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The image goes into Robolectric's media store, so the picker result carries a real
		// content URI that the profile can read.
		Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
			out.write(Files.readAllBytes(new File("src/main/res/drawable/sf_header.png").toPath()));
		}
		profile.findViewById(R.id.n_user_propic).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// No picker runs; its result is delivered straight to the profile, carrying the URI
		// inserted above.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("Image Uploaded Successfully", ShadowToast.getTextOfLatestToast());
		// The test waits until the local picture URL matches the server's record and points at the
		// act=pic endpoint, then fetches that URL to show the uploaded bytes decode as a bitmap.
		assertTrue(Host.until(() -> VCMSUser.vUserimg.equals(cms.users.get(phone).get("vUserimg")) && VCMSUser.vUserimg.contains("act=pic")));
		try (InputStream served = new URL(VCMSUser.vUserimg).openStream()) {
			assertEquals(48, BitmapFactory.decodeStream(served).getWidth());
		}

		ListView rows = (ListView) profile.findViewById(R.id.n_useropt_list);
		String[] opens = {ActMyPage.class.getName(), ActDownloads.class.getName(), ActWishlist.class.getName()};
		// Four rows: the first three start the screens listed in opens, and the fourth starts a
		// share intent.
		for (int i = 0; i < 4; i++) {
			rows.performItemClick(rows.getChildAt(i), i, i);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (i < 3) assertEquals(opens[i], next.getComponent().getClassName());
			else assertEquals(Intent.ACTION_SEND, next.getAction());
		}
		// The page's first row opens the account web screen titled Vouchers, whose URL is the
		// user's account URL with the title appended.
		ActMyPage page = (ActMyPage) Host.launch(ActMyPage.class, null);
		ListView pages = (ListView) page.findViewById(R.id.n_screen_mypage_listview);
		pages.performItemClick(pages.getChildAt(0), 0, 0);
		ActMyAccount vouchers = (ActMyAccount) Host.settle(300);
		assertEquals("Vouchers", ((Toolbar) vouchers.findViewById(R.id.toolbar)).getTitle());
		String url = shadowOf((WebView) vouchers.findViewById(R.id.my_account_web)).getLastLoadedUrl();
		assertEquals(VCMSUser.myAccountUrl + "&title=Vouchers", url);
	}

	@Test
	public void wishlistListsAndDeletes() {
		KeyController keys = VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).getKeycontroller();
		// Both items are stored in the key controller before the list opens, so the list reads
		// them when it is created.
		for (String id : new String[] {"v1", "a1"}) {
			ActiWid wig = new ActiWid();
			wig.sID = id;
			wig.sTitle = "Title " + id;
			keys.insertWishItem(wig);
		}
		ActWishlist list = (ActWishlist) Host.launch(ActWishlist.class, null);
		ListView lv = (ListView) list.findViewById(R.id.n_screen_mypage_listview);
		View noItems = list.findViewById(R.id.textView_noitems);
		assertEquals(2, lv.getCount());
		assertEquals(View.GONE, noItems.getVisibility());
		// The top row is deleted twice; after each delete both the list and the stored wishlist
		// shrink to left, first 1 and then 0.
		for (int left = 1; left >= 0; left--) {
			lv.getChildAt(0).findViewById(R.id.btn_delete).performClick();
			assertEquals(left, lv.getCount());
			assertEquals(left, keys.getWishList().size());
		}
		// Once the list is empty, the no-items text is shown.
		assertEquals(View.VISIBLE, noItems.getVisibility());
	}

	/**
	 * Reads the title of the account item in the home toolbar's menu; the title changes once the
	 * user is registered.
	 */
	private static String myAccountTitle(ActAptifun home) {
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		return String.valueOf(toolbar.getMenu().findItem(R.id.menu_myaccount).getTitle());
	}

	/** Types the name into the dialog the name opens, and presses OK. */
	private static void rename(ActUserProfile profile, String name) {
		// Tapping the name opens the rename dialog, which is then taken as the latest dialog.
		profile.findViewById(R.id.n_user_name).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(4)).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the OK press before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWishlistRowOpensItsItem() {
		// The item is marked as video, and the check below expects its row to open ActMediaItem
		// with the whole item under EXTRA_CONTENT_WIDGET_ID.
		ActiWid wig = new ActiWid();
		wig.sID = "v1";
		wig.sTitle = "Title v1";
		wig.sCtype = "video";
		VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).getKeycontroller().insertWishItem(wig);
		ActWishlist list = (ActWishlist) Host.launch(ActWishlist.class, null);
		ListView lv = (ListView) list.findViewById(R.id.n_screen_mypage_listview);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActMediaItem.class.getName(), next.getComponent().getClassName());
		assertEquals("v1", ((ActiWid) next.getSerializableExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID)).sID);
	}
}
