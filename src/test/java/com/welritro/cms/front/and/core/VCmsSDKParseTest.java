/*
 * Feeds hand-built XML through XMLParser and VCmsSDK to check parsing. bParseXML turns each item
 * element into the ActiWid subclass its type attribute names, and copies attributes into fields of
 * the same name. License and ad children become priceGroup and mAdslots entries. bParseMain reads
 * a whole answer into static state: the user's location, labels, licences by id, tabs and an
 * upgrade offer.
 */
package com.welritro.cms.front.and.core;

import com.welritro.cms.front.and.ui.ActWidNetworkNotification;
import com.welritro.cms.front.and.ui.ActWidNotification;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidAdBanner;
import com.welritro.cms.front.and.ui.ActiWidBanner;
import com.welritro.cms.front.and.ui.ActiWidCat;
import com.welritro.cms.front.and.ui.ActiWidComment;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;
import com.welritro.cms.front.and.ui.ActiWidHeader;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidSubscribe;
import com.welritro.cms.front.and.ui.ActiWidsingleItem;
import com.welritro.cms.front.and.ui.ActiWigScroller;
import com.welritro.cms.front.and.ui.ActiwigUserBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's XML made into the app's items, tabs, licences and settings. */
public class VCmsSDKParseTest extends AppTest {

	@Test
	public void eachItemBecomesTheClassItsTypeNamesWithItsFields() {
		// types and classes are parallel arrays, and an empty type maps to the plain ActiWid.
		String[] types = {"cat", "header", "scroller", "banner", "adbanner", "notification", "netnotification", "comment",
				"userbanner", "single", "subscribe", "noitem", "gallery", ""};
		Class<?>[] classes = {ActiWidCat.class, ActiWidHeader.class, ActiWigScroller.class, ActiWidBanner.class,
				ActiWidAdBanner.class, ActWidNotification.class, ActWidNetworkNotification.class, ActiWidComment.class,
				ActiwigUserBanner.class, ActiWidsingleItem.class, ActiWidSubscribe.class, ActiWidNoItem.class,
				ActiWidGalleryItem.class, ActiWid.class};
		StringBuilder xml = new StringBuilder("<vcms>");
		for (String type : types) xml.append("<item type='").append(type).append("'/>");
		// This last item has no type, so it is a plain ActiWid; the joined check below shows each
		// attribute landing in the field of the same name.
		xml.append("<item sID='v1' sCtype='video' sTitle='Desert Run' iColSpan='2' fRating='4.5' ispaid='false'>"
				+ "<license sText2='Rs 10'/><ad iMilliSec='3000' sType='video'/></item></vcms>");
		ArrayList<ActiWid> al = VCmsSDK.getInstance(RuntimeEnvironment.getApplication()).bParseXML(null, new XMLParser().getDomElement(xml.toString()));

		// The message names the type, so a failing case shows which mapping broke.
		for (int i = 0; i < types.length; i++) assertEquals(types[i], classes[i], al.get(i).getClass());
		ActiWid v = al.get(types.length);
		assertEquals("v1 video Desert Run 2 4.5 false", v.sID + " " + v.sCtype + " " + v.sTitle + " " + v.iColSpan + " " + v.fRating + " " + v.ispaid);
		assertEquals("Rs 10", v.priceGroup.get(0).sText2);
		assertEquals(3000, v.mAdslots.get(0).iMilliSec);
	}

	@Test
	public void theStoreAnswerSetsTabsLicencesLabelsAndTheUpgrade() {
		VCmsSDK sdk = VCmsSDK.getInstance(RuntimeEnvironment.getApplication());
		// A null element gives false.
		assertFalse(sdk.bParseMain(null));
		assertTrue(sdk.bParseMain(new XMLParser().getDomElement("<vcms><user vUserLoc='Pune'/>"
				+ "<labels termsText='Terms of use' upgrade='Store 2:store2.apk:localhost/store2.apk'/><labels lang='en'/>"
				+ "<license id='weekly' sText='Subscribe' slicPromote='true'/><tab name='Home' tag='home' param='?act=tab&amp;tab=home'/></vcms>").getDocumentElement()));

		assertEquals("Pune Terms of use", VCMSUser.vUserLoc + " " + VCmsSDK.termsText);
		assertEquals("Subscribe true", VCmsSDK.mLicenseList.get("weekly").sText + " " + VCmsSDK.mLicenseList.get("weekly").slicPromote);
		// getTabImg gives the tab's param attribute, and the parser has already turned &amp; into
		// &.
		assertEquals("Home home ?act=tab&tab=home", VCmsSDK.getTabName(0, false) + " " + VCmsSDK.getTabtag(0, false) + " " + VCmsSDK.getTabImg(0, false));
		assertTrue(VCMSUser.bIsUpgradeAvailable);
		assertEquals("store2.apk http://localhost/store2.apk", VCMSUser.wigUpdate.sFileName + " " + VCMSUser.sUpgradeURL);
		// Clears the static upgrade offer so that later tests in the run do not see it.
		VCMSUser.setUpgradeAvailable("");
	}
}
