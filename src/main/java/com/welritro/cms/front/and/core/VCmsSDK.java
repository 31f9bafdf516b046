/*
 * Serves as every screen's client of the content server. eFetch builds a form POST from the shared
 * base parameters, an act and key/value pairs, and returns the XML answer's root element.
 * Background calls run as Job threads: work() sets a result code and argument, then run() passes
 * them to the asking screen's listener, and the screen reads the data through the getters
 * afterwards. Items are built by reflection: parseItem picks a subclass from the "type" attribute,
 * and setFields copies each attribute onto the public field of the same name. Results wait in
 * shared maps and fields until a screen collects them; some are handed over once and others are
 * kept. Static fields hold store-wide labels, tabs and licences, filled in from the server's
 * answers.
 */
package com.welritro.cms.front.and.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.vuclip.store.R;
import com.welritro.cms.front.ActSubscription;
import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.ActAptifunInner;
import com.welritro.cms.front.and.ActComments;
import com.welritro.cms.front.and.ActDownloads;
import com.welritro.cms.front.and.ActMainKScreen;
import com.welritro.cms.front.and.ActMediaItem;
import com.welritro.cms.front.and.ActMyDownloads;
import com.welritro.cms.front.and.ActPlayList;
import com.welritro.cms.front.and.ActSearch;
import com.welritro.cms.front.and.ActTextItem;
import com.welritro.cms.front.and.ActWebview;
import com.welritro.cms.front.and.VpaidAd;
import com.welritro.cms.front.and.ui.ActWidNetworkNotification;
import com.welritro.cms.front.and.ui.ActWidNotification;
import com.welritro.cms.front.and.ui.ActiLoading;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidAdBanner;
import com.welritro.cms.front.and.ui.ActiWidBanner;
import com.welritro.cms.front.and.ui.ActiWidCat;
import com.welritro.cms.front.and.ui.ActiWidComment;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;
import com.welritro.cms.front.and.ui.ActiWidHeader;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;
import com.welritro.cms.front.and.ui.ActiWidSubscribe;
import com.welritro.cms.front.and.ui.ActiWidsingleItem;
import com.welritro.cms.front.and.ui.ActiWigScroller;
import com.welritro.cms.front.and.ui.ActiwigUserBanner;
import com.welritro.cms.front.and.ui.LicenseType;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's client of the content server. Every request is a form POST to
 * VCmsConstants.VCMS_URL_CONTENT carrying getHttpPostBaseParams() and "act"; the answer is XML:
 * a root element whose children are user, labels, license, tab and item elements (see bParseXML).
 * Calls that take an Activity run off the UI thread and answer that screen's public listener.
 */
public class VCmsSDK {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static VCmsSDK mInstance = null;
	private static final String FILE_TAG = "VCmsSDK";

	/**
	 * Sent with every request as "la". isNewInstall below is sent as "newinstall", "1" or "0".
	 */
	public static long lastAccessed = 0;
	public static boolean isNewInstall = false;
	/**
	 * Set by sGetURLforDownload from the answer's skey and loip. vDownload appends them to a
	 * download link only when both are non-empty.
	 */
	public static String cacheKey = "";
	public static String myIP = "";
	public static boolean isSubScreen = false;
	/**
	 * These labels, like any public static field of this class, can be overwritten by
	 * setFields(VCmsSDK.class, ...) whenever a labels or user element has an attribute with the
	 * field's name.
	 */
	public static String moreText = "More";
	public static String termsText = "";
	public static String faqText = "";
	public static String feedbackText = "";
	public static String myaccountText = "My Account";
	public static String aboutUsText = "About us";
	public static String langText = "Language";
	public static String mAcclist = "";
	public static String GLO_IMEI = "";
	/**
	 * Replaced as a whole by bParseMain, keyed by licence id, in the order of the answer.
	 */
	public static Map<String, LicenseType> mLicenseList = new LinkedHashMap<String, LicenseType>();
	/**
	 * Each entry is {name, tag, param}, replaced as a whole by bParseMain. The tab getters index
	 * into it and throw when the index is past its end.
	 */
	public static List<String[]> mMainTabs = new ArrayList<String[]>();

	/**
	 * Refreshed at the start of every Job before any request is made.
	 */
	public boolean bIsNetworkAvailable = true;
	public ActiWid mAdWid = new ActiWid();

	private Context mCtx;
	private KeyController mKeyController = null;
	/**
	 * Not starting with "http", this message fails the link test in vDownload, which then shows it
	 * as a toast.
	 */
	private static final String NO_NETWORK_MSG = "We are unable to connect to the internet!";
	/** Items fetched for the screens, by group id and kind, or by scroller row. */
	private final Map<String, ArrayList<ActiWid>> mTagged = new ConcurrentHashMap<String, ArrayList<ActiWid>>();

	private VCmsSDK(Context ctx) {
		// The application context lets the long-lived singleton hold no Activity; ctx itself is
		// used only when no application context is returned.
		mCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/**
	 * Synchronized so that two threads cannot each build an instance. The ctx of every later call
	 * is ignored.
	 */
	public static synchronized VCmsSDK getInstance(Context ctx) {
		if (mInstance == null) mInstance = new VCmsSDK(ctx);
		return mInstance;
	}

	/**
	 * The ids every request carries. A fresh list each time, so callers may add to it.
	 */
	public List<NameValuePair> getHttpPostBaseParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("siteid", VCmsConstants.GLO_SITEID));
		params.add(new BasicNameValuePair("appid", VCmsConstants.GLO_APP_ID));
		params.add(new BasicNameValuePair("chanid", VCmsConstants.GLO_CHAN_ID));
		params.add(new BasicNameValuePair("appver", VCmsConstants.GLO_APP_VERSION));
		params.add(new BasicNameValuePair("build", VCmsConstants.GLO_BUILD_IDENTIFIER));
		params.add(new BasicNameValuePair("uver", VCmsConstants.GLO_APP_USER_VERSION));
		// The device id is read lazily through sDeviceId and then cached.
		params.add(new BasicNameValuePair("devid", sDeviceId()));
		// The number and language are read from VCMSUser at the moment of each call, so they
		// follow any change made since.
		params.add(new BasicNameValuePair("msisdn", VCMSUser.mobileNumber));
		params.add(new BasicNameValuePair("lang", VCMSUser.userLanguage));
		params.add(new BasicNameValuePair("la", String.valueOf(lastAccessed)));
		params.add(new BasicNameValuePair("newinstall", isNewInstall ? "1" : "0"));
		return params;
	}

	private String sDeviceId() {
		// ANDROID_ID is stored once in GLO_UNIQUE_ID. A null result is stored as empty, so the
		// lookup is tried again on the next call.
		if (VCmsConstants.GLO_UNIQUE_ID.length() == 0) {
			String sId = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
			VCmsConstants.GLO_UNIQUE_ID = sId == null ? "" : sId;
		}
		return VCmsConstants.GLO_UNIQUE_ID;
	}

	/**
	 * Posts act with the given name/value pairs and returns the answer's root element, or null
	 * when the server could not be reached or did not answer XML. Blocking.
	 */
	Element eFetch(String sAct, String... sKeyValues) {
		// The base ids come first, then "act", then the caller's pairs.
		List<NameValuePair> params = getHttpPostBaseParams();
		params.add(new BasicNameValuePair("act", sAct));
		// Pairs are taken two at a time, so ("tab","new","offset","20") gives tab=new and
		// offset=20. An odd trailing key has no partner and is dropped.
		for (int i = 0; i + 1 < sKeyValues.length; i += 2) {
			params.add(new BasicNameValuePair(sKeyValues[i], sKeyValues[i + 1]));
		}
		// When XMLParser gives no Document the result is null, which every caller checks or passes
		// to children, which allows it.
		Document doc = new XMLParser().getDomElement(VCmsUtils.sGetOnlineContent(params, mCtx, 0));
		return doc == null ? null : doc.getDocumentElement();
	}

	/**
	 * The listener of the screen that asked: each screen keeps it in a public field of its own.
	 */
	private static VCmsSDKListener.OnDoActionListener listenerOf(Activity act) {
		// Any screen not listed here gets null, so a Job started from it finishes without telling
		// anyone.
		if (act instanceof ActAptifun) return ((ActAptifun) act).DoActListener;
		if (act instanceof ActAptifunInner) return ((ActAptifunInner) act).DoActListener;
		if (act instanceof ActMainKScreen) return ((ActMainKScreen) act).DoActListener;
		if (act instanceof ActSearch) return ((ActSearch) act).DoActListener;
		if (act instanceof ActComments) return ((ActComments) act).DoActListener;
		if (act instanceof ActDownloads) return ((ActDownloads) act).DoActListenermysavedItems;
		if (act instanceof ActPlayList) return ((ActPlayList) act).DoActListenermysavedItems;
		if (act instanceof ActMyDownloads) return ((ActMyDownloads) act).DoActListenerInner;
		return null;
	}

	/**
	 * A request run off the UI thread: work() sets the code and argument the screen gets. No
	 * network gives 105, an exception 102.
	 */
	private abstract class Job extends Thread {
		final Activity act;
		/**
		 * Starting at 102 means a work() that returns early, for example on a null answer, reports
		 * 102 without setting anything.
		 */
		int iCode = 102;
		Object oArg = null;

		Job(Activity act) {
			this.act = act;
		}

		abstract void work() throws Exception;

		@Override
		public void run() {
			// With no network, work() is skipped entirely and the screen gets 105.
			bIsNetworkAvailable = VCmsUtils.isNetworkAvailable(mCtx);
			if (!bIsNetworkAvailable) {
				iCode = 105;
			} else {
				try {
					work();
				} catch (Exception e) {
					VCmsLogger.getInstance().LogException(FILE_TAG, e);
					iCode = 102;
				}
			}
			// The listener is looked up after work() and called on this background thread, so a
			// screen must move to the UI thread itself before touching views.
			VCmsSDKListener.OnDoActionListener listener = listenerOf(act);
			if (listener != null) listener.onAction(iCode, oArg);
		}
	}

	// ---- parsing ----

	private static final Map<String, Class<? extends ActiWid>> WIDGET_TYPES = new HashMap<String, Class<? extends ActiWid>>();
	static {
		// Each class is made by newInstance, so it needs an accessible no-argument constructor.
		// When it has none, parseItem drops the item.
		WIDGET_TYPES.put("cat", ActiWidCat.class);
		WIDGET_TYPES.put("header", ActiWidHeader.class);
		WIDGET_TYPES.put("scroller", ActiWigScroller.class);
		WIDGET_TYPES.put("banner", ActiWidBanner.class);
		WIDGET_TYPES.put("adbanner", ActiWidAdBanner.class);
		WIDGET_TYPES.put("notification", ActWidNotification.class);
		WIDGET_TYPES.put("netnotification", ActWidNetworkNotification.class);
		WIDGET_TYPES.put("comment", ActiWidComment.class);
		WIDGET_TYPES.put("userbanner", ActiwigUserBanner.class);
		WIDGET_TYPES.put("single", ActiWidsingleItem.class);
		WIDGET_TYPES.put("subscribe", ActiWidSubscribe.class);
		WIDGET_TYPES.put("noitem", ActiWidNoItem.class);
		WIDGET_TYPES.put("gallery", ActiWidGalleryItem.class);
	}

	/**
	 * The item elements under the document's root, each made into the ActiWid subclass its "type"
	 * attribute names (a content item, such as a video or an app, has none and stays an ActiWid).
	 * Every other attribute sets the ActiWid field of the same name; license children make the
	 * item's priceGroup and ad children its mAdslots.
	 */
	public ArrayList<ActiWid> bParseXML(XMLParser parser, Document doc) {
		// The parser argument is not read. Parsing goes through parseItem on the document's root.
		ArrayList<ActiWid> al = new ArrayList<ActiWid>();
		for (Element e : children(doc.getDocumentElement(), "item")) {
			ActiWid wig = parseItem(e);
			if (wig != null) {
				al.add(wig);
				// Every item is also indexed by sID for GetActiWid. A later item with the same sID
				// replaces the earlier one.
				mWids.put(wig.sID, wig);
			}
		}
		return al;
	}

	static ActiWid parseItem(Element e) {
		try {
			// A missing type attribute reads as "" and, like an unknown type, maps to no class,
			// which gives a plain ActiWid.
			Class<? extends ActiWid> cls = WIDGET_TYPES.get(e.getAttribute("type"));
			ActiWid wig = cls == null ? new ActiWid() : cls.newInstance();
			setFields(wig, e);
			// License and ad children are parsed with the same attribute-to-field copying as the
			// item itself.
			for (Element lic : children(e, "license")) wig.priceGroup.add(parseLicense(lic));
			for (Element ad : children(e, "ad")) {
				VpaidAd slot = new VpaidAd();
				setFields(slot, ad);
				wig.mAdslots.add(slot);
			}
			return wig;
		} catch (Exception ex) {
			// Any failure while building the item, including newInstance, is logged and the item
			// is left out of the results.
			VCmsLogger.getInstance().LogException(FILE_TAG, ex);
			return null;
		}
	}

	static LicenseType parseLicense(Element e) {
		LicenseType lic = new LicenseType();
		setFields(lic, e);
		return lic;
	}

	/**
	 * Sets each public field of o named by an attribute of e, converting to the field's type.
	 * Attributes that name no field are skipped. o may be a class, whose static fields are set.
	 */
	static void setFields(Object o, Element e) {
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			try {
				// getField finds only public fields, inherited ones included, so subclasses also
				// receive the ActiWid fields. A Class argument selects its static fields.
				Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getField(a.getNodeName());
				String v = a.getNodeValue();
				Class<?> t = f.getType();
				// Only String, int, long, float and boolean fields are set. Numbers are trimmed
				// first, and a boolean is true for "true" in any case or for "1". A value that
				// fails to parse is logged and leaves the field as it was.
				if (t == String.class) f.set(o, v);
				else if (t == int.class) f.setInt(o, Integer.parseInt(v.trim()));
				else if (t == long.class) f.setLong(o, Long.parseLong(v.trim()));
				else if (t == float.class) f.setFloat(o, Float.parseFloat(v.trim()));
				else if (t == boolean.class) f.setBoolean(o, Boolean.parseBoolean(v.trim()) || "1".equals(v.trim()));
			} catch (NoSuchFieldException ignored) {
			} catch (Exception ex) {
				// A failure on one attribute does not stop the loop; the remaining attributes are
				// still applied.
				VCmsLogger.getInstance().LogException(FILE_TAG, ex);
			}
		}
	}

	/**
	 * Returns only direct children with the name, in document order. Because a null parent gives
	 * an empty list, callers can pass eFetch's null root straight in.
	 */
	static List<Element> children(Element parent, String sName) {
		List<Element> al = new ArrayList<Element>();
		if (parent == null) return al;
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(sName)) al.add((Element) n);
		}
		return al;
	}

	// ---- images ----

	public static void displayImage_Picaso(String url, ImageView iv, Context ctx) {
		// A null view does nothing. An empty or blank url shows the noim drawable at once, with no
		// Picasso request.
		if (iv == null) return;
		if (url == null || url.trim().length() == 0) {
			iv.setImageResource(R.drawable.noim);
			return;
		}
		try {
			// noim is shown while loading and when loading fails. A null ctx falls back to the
			// view's own context.
			Picasso.with(ctx != null ? ctx : iv.getContext()).load(url).placeholder(R.drawable.noim).error(R.drawable.noim).into(iv);
		} catch (Exception e) {
			VCmsLogger.getInstance().LogException(FILE_TAG, e);
		}
	}

	public static void destryimgCache(ImageView iv) {
		// Cancels any pending Picasso load into this view so that a late result does not land on a
		// reused view.
		Picasso.with(iv.getContext()).cancelRequest(iv);
	}

	public static int px(int dp) {
		// Converts dp to px with the system display density, rounded: 10 dp at density 1.5 gives
		// 15 px.
		return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
	}

	// ---- opening an item ----

	/**
	 * Opens a tapped item by its content type: a group in the group screen, media in the media
	 * item screen (a free one with a file once saved), text, comments, web and subscribe items in
	 * theirs; any other item with a file is opened when already saved, else downloaded.
	 * Placeholder rows open nothing.
	 */
	public static void vItemClicked(final ActiWid wig, final Context ctx) {
		if (wig == null || wig instanceof ActiLoading || wig instanceof ActiWidProgress || wig instanceof ActiWidNoItem) return;
		// Type names are compared without regard to case, so "VIDEO" and "video" open the same
		// screen.
		String sType = wig.sCtype;
		Intent intent;
		if (sType.equalsIgnoreCase("Group")) {
			intent = new Intent(ctx, ActAptifunInner.class);
			intent.putExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID, wig);
		} else if (sType.equalsIgnoreCase("video") || sType.equalsIgnoreCase("Music") || sType.equalsIgnoreCase("Audio")) {
			// A free item's file is saved first, as any other item's; then the screen plays it
			if (!wig.ispaid && wig.sFileName.length() > 0 && !FileDownloader.bFileExists(wig.sFileName, ctx)) {
				// Starts the download and returns without opening the media screen, which then
				// opens on a later tap once the file exists. Paid items skip this step.
				vDownload(wig, ctx.getApplicationContext());
				return;
			}
			intent = new Intent(ctx, ActMediaItem.class);
			intent.putExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID, wig);
		} else if (sType.equalsIgnoreCase("Text")) {
			intent = new Intent(ctx, ActTextItem.class);
			// Text and Comments pass only the sID, while Group and media items pass the whole
			// item.
			intent.putExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID, wig.sID);
		} else if (sType.equalsIgnoreCase("Comments")) {
			intent = new Intent(ctx, ActComments.class);
			intent.putExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID, wig.sID);
		} else if (sType.equalsIgnoreCase("Web")) {
			intent = new Intent(ctx, ActWebview.class);
			// For a Web item, sFileName holds the page address rather than a file name.
			intent.putExtra(ActWebview.EXTRA_CONTENT_URL, wig.sFileName);
			intent.putExtra(ActWebview.EXTRA_CONTENT_TITLE, wig.sTitle);
		} else if (sType.equalsIgnoreCase("Subscribe")) {
			intent = new Intent(ctx, ActSubscription.class);
		} else if (wig.sFileName.length() == 0) {
			// An item of any other type with no file name opens nothing.
			return;
		} else if (FileDownloader.bFileExists(wig.sFileName, ctx)) {
			// The saved copy is opened by its full path, which is the save directory followed by
			// sFileName.
			intent = VCmsUtils.getDownloadActionIntent(VCmsFileCache.getSavePath(ctx) + wig.sFileName, sType);
		} else {
			vDownload(wig, ctx.getApplicationContext());
			return;
		}
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context.
		if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// When no app can handle the intent, the failure is logged and nothing opens.
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			VCmsLogger.getInstance().LogException(FILE_TAG, e);
		}
	}

	/**
	 * Asks the server for the item's link off the UI thread and hands it to FileDownloader; a
	 * refusal's message is shown instead.
	 */
	private static void vDownload(final ActiWid wig, final Context app) {
		// sGetURLforDownload blocks on the network, so it runs on a thread of its own.
		new Thread() {
			@Override
			public void run() {
				// The trimmed answer counts as a link only when it starts with "http"; otherwise
				// it is the server's refusal message or NO_NETWORK_MSG.
				String sUrl = getInstance(app).sGetURLforDownload(wig).sdownloadLink.trim();
				if (sUrl.startsWith("http")) {
					// With cacheKey "k" and myIP "i" the link gains "&skey=k&loip=i". When either
					// is empty, both are left off.
					if (!cacheKey.equals("") && !myIP.equals(""))
						sUrl += "&skey=" + cacheKey + "&loip=" + myIP;
					Intent intent = new Intent(app, FileDownloader.class);
					intent.putExtra(FileDownloader.EXTRA_REMOTE_PATH, sUrl);
					intent.putExtra(FileDownloader.EXTRA_CONTENT_WIDGET, wig);
					// FileDownloader runs as a service started on the application context, so it
					// does not depend on the screen that was tapped.
					app.startService(intent);
				} else {
					final String sMsg = sUrl;
					// A Toast must be shown from the main thread, so the message is posted to the
					// main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(app, sMsg, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	// ---- home content ----

	/** The last page fetched for each tag (getAdditionalXMLOnline, getMainXMLContent), until GetUpdatedItemsTaggedHome takes it. */
	private final Map<String, ArrayList<ActiWid>> mTaggedPages = new ConcurrentHashMap<String, ArrayList<ActiWid>>();

	/**
	 * The store (a null subtag is the main store): its tabs, licences, labels and user fields.
	 * 101 with subtag when they are in.
	 */
	public void getSubXMLContent(Activity act, final String subtag) {
		new Job(act) {
			@Override
			void work() {
				// A null subtag is sent as an empty "sub", the same request that getMainXMLContent
				// makes.
				if (bParseMain(eFetch("main", "sub", subtag == null ? "" : subtag))) {
					// 101 comes only when an answer was parsed; with no answer the screen gets the
					// default 102.
					iCode = 101;
					oArg = subtag;
				}
			}
		}.start();
	}

	/**
	 * The main store as getSubXMLContent, then the first tab's items: 101 with that tab's tag,
	 * whose items GetUpdatedItemsTaggedHome then gives.
	 */
	public void getMainXMLContent(Activity act) {
		new Job(act) {
			@Override
			void work() {
				// The first tab's items are fetched on this same thread right after the store. A
				// store with no tabs leaves the code at 102.
				if (bParseMain(eFetch("main", "sub", "")) && mMainTabs.size() > 0) {
					// The first tab's items are kept under its tag for GetUpdatedItemsTaggedHome.
					mTaggedPages.put(getTabtag(0, false), getXMLOnlineTab("", getTabImg(0, false)));
					iCode = 101;
					oArg = getTabtag(0, false);
				}
			}
		}.start();
	}

	/**
	 * Takes the answer of "main": user and labels elements set the static fields their
	 * attributes name (labels' "upgrade" is the upgrade offer), licences go to mLicenseList by id
	 * and tabs to mMainTabs as {name, tag, param}. False when there is no answer.
	 */
	boolean bParseMain(Element root) {
		// With no answer, every static is left as it was.
		if (root == null) return false;
		setUser(root);
		for (Element e : children(root, "labels")) {
			// The same labels attribute is applied to all three classes, so a name they share sets
			// the field in each.
			setFields(VCMSUser.class, e);
			setFields(VCmsSDK.class, e);
			setFields(VCmsConstants.class, e);
			if (e.hasAttribute("upgrade")) VCMSUser.setUpgradeAvailable(e.getAttribute("upgrade"));
		}
		// The licences and tabs are built into fresh collections and assigned at the end, so a
		// reader never walks a list that is still being filled. A repeated licence id replaces the
		// earlier value but keeps the earlier position.
		Map<String, LicenseType> lics = new LinkedHashMap<String, LicenseType>();
		for (Element e : children(root, "license")) lics.put(e.getAttribute("id"), parseLicense(e));
		List<String[]> tabs = new ArrayList<String[]>();
		for (Element e : children(root, "tab")) {
			// A tab missing an attribute gets "" in that position, because getAttribute returns an
			// empty string for an absent attribute.
			tabs.add(new String[] {e.getAttribute("name"), e.getAttribute("tag"), e.getAttribute("param")});
		}
		mLicenseList = lics;
		mMainTabs = tabs;
		return true;
	}

	public static CharSequence getTabName(int i, boolean b) {
		// i must be below mMainTabs.size(); the same holds for getTabtag and getTabImg.
		return mMainTabs.get(i)[0];
	}

	public static String getTabtag(int i, boolean b) {
		return mMainTabs.get(i)[1];
	}

	/** The query that asks for tab i's items, e.g. "?act=tab&tab=home". */
	public static String getTabImg(int i, boolean b) {
		return mMainTabs.get(i)[2];
	}

	/**
	 * The items of a tab, asked with its query (getTabImg); an empty list when there is no
	 * answer. Blocking.
	 */
	public ArrayList<ActiWid> getXMLOnlineTab(String s, String params) {
		// The request is sent to the tab's query with the base ids but no "act"; with no Document
		// the result is an empty list.
		Document doc = new XMLParser().getDomElement(VCmsUtils.sGetOnlineContentFromUrl(getHttpPostBaseParams(), mCtx, 0, params));
		// Through bParseXML, these items are also indexed for GetActiWid.
		return doc == null ? new ArrayList<ActiWid>() : bParseXML(null, doc);
	}

	/**
	 * The page of tag's items from offset: 103 when it holds items, else 104. When the server has
	 * no more, the home screen's (or K-screen's) hasmore_new or hasmore_top drops to 0.
	 */
	public void getAdditionalXMLOnline(Activity act, final String tag, final int offset) {
		new Job(act) {
			@Override
			void work() {
				Element root = eFetch("tab", "tab", tag, "offset", String.valueOf(offset));
				// With no answer, the screen gets 102 and the page kept for this tag is left as it
				// was.
				if (root == null) return;
				ArrayList<ActiWid> al = bParseXML(null, root.getOwnerDocument());
				// Replaces any page for this tag that the screen has not yet taken.
				mTaggedPages.put(tag, al);
				// A missing hasmore, or any value other than "1", means no more. Only the "new"
				// and "top" tags are tracked on the screen.
				if (!"1".equals(root.getAttribute("hasmore")) && act instanceof ActAptifun) {
					if (tag.equals("new")) ((ActAptifun) act).hasmore_new = 0;
					if (tag.equals("top")) ((ActAptifun) act).hasmore_top = 0;
				}
				if (!"1".equals(root.getAttribute("hasmore")) && act instanceof ActMainKScreen) {
					if (tag.equals("new")) ((ActMainKScreen) act).hasmore_new = 0;
					if (tag.equals("top")) ((ActMainKScreen) act).hasmore_top = 0;
				}
				iCode = al.size() > 0 ? 103 : 104;
			}
		}.start();
	}

	/**
	 * The next page of the group screen's group, from its item count: the new items wait for
	 * GetUpdatedItemsTagged(id, tag, "item"); with the first page come the group's categories
	 * ("cat") and the items of its scroller rows. Answers 101 for the first page, then 103 while
	 * the server has more and 104 for the last.
	 */
	public void getAdditionalXMLOnline(Activity act) {
		// act must be an ActAptifunInner. Any other screen throws ClassCastException on the
		// caller's thread before the Job starts.
		final ActiWid wigGroup = ((ActAptifunInner) act).wigGroup;
		new Job(act) {
			@Override
			void work() throws Exception {
				// The offset is the number of items the group already holds: with 20 items, the
				// next page starts at 20.
				int iOffset = wigGroup.iItemCount;
				Element root = eFetch("group", "id", wigGroup.sID, "offset", String.valueOf(iOffset));
				if (root == null) return;
				// The first page costs a second blocking request for the categories, plus one more
				// for each scroller row.
				if (iOffset == 0) {
					ArrayList<ActiWid> alCats = alItems(eFetch("categories", "id", wigGroup.sID));
					for (ActiWid w : alCats) {
						// Only scroller rows are fetched ahead. Running on this Job thread, alRow
						// fetches for them rather than reading its cache.
						if (!(w instanceof ActiWigScroller)) continue;
						if (w.sTag.equals("recommend")) GetRecommendData(false, w.scrollCType);
						else GetScrollItems(null, w.scrollCType, w.sTag);
					}
					// The categories are read with get rather than remove, so they stay available
					// for later reads.
					mTagged.put(wigGroup.sID + "/cat", alCats);
				}
				mTagged.put(wigGroup.sID + "/item", alItems(root));
				wigGroup.iHasMore = "1".equals(root.getAttribute("hasmore")) ? 1 : 0;
				// With offset 0 the code is 101 whatever hasmore says. Offset 20 with hasmore "1"
				// gives 103; offset 40 with hasmore "0" gives 104.
				iCode = iOffset == 0 ? 101 : wigGroup.iHasMore > 0 ? 103 : 104;
			}
		}.start();
	}

	/** The page last fetched for tag, once; null when there is none. */
	public ArrayList<ActiWid> GetUpdatedItemsTaggedHome(String page, String tag) {
		// remove hands a page over only once, so a second call for the same tag gets null.
		return mTaggedPages.remove(tag);
	}

	/**
	 * For page (a group's id) and kind "item": the items fetched last, handed over once; kind
	 * "cat": the group's categories.
	 */
	public ArrayList<ActiWid> GetUpdatedItemsTagged(String page, String tag, String kind) {
		// Only the "item" entry is removed on read. A copy is returned so that the caller's
		// changes do not reach the stored list, and a missing entry gives an empty list.
		ArrayList<ActiWid> al = "item".equals(kind) ? mTagged.remove(page + "/item") : mTagged.get(page + "/" + kind);
		return al == null ? new ArrayList<ActiWid>() : new ArrayList<ActiWid>(al);
	}

	/**
	 * The items of a "recommend" scroller row of type ctype. Fetched off the UI thread; on it, the
	 * last ones fetched.
	 */
	public ArrayList<ActiWid> GetRecommendData(boolean b, String ctype) {
		return alRow("recommend/" + ctype, "recommend", "ctype", ctype);
	}

	/**
	 * The items of the scroller row tagged tag. Fetched off the UI thread; on it, the last ones
	 * fetched.
	 */
	public ArrayList<ActiWid> GetScrollItems(String s, String ctype, String tag) {
		return alRow("scroller/" + ctype + "/" + tag, "scroller", "ctype", ctype, "tag", tag);
	}

	private ArrayList<ActiWid> alRow(String sKey, String sAct, String... sKeyValues) {
		// On the UI thread no request is made: only rows already fetched are returned, and an
		// empty list when there are none yet.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Element root = eFetch(sAct, sKeyValues);
			// With no answer, the rows from the last fetch are kept.
			if (root != null) mTagged.put(sKey, alItems(root));
		}
		ArrayList<ActiWid> al = mTagged.get(sKey);
		// The stored list itself is returned, not a copy.
		return al == null ? new ArrayList<ActiWid>() : al;
	}

	/** The items of an answer (none for no answer). */
	private static ArrayList<ActiWid> alItems(Element root) {
		// Unlike bParseXML, these items are not indexed for GetActiWid, which must fetch them
		// again.
		ArrayList<ActiWid> al = new ArrayList<ActiWid>();
		for (Element e : children(root, "item")) {
			ActiWid wig = parseItem(e);
			if (wig != null) al.add(wig);
		}
		return al;
	}

	/** The item getGcmContent fetched last. */
	private ActiWid mGcmWid = null;

	/**
	 * The item with this id (a pushed one or one tapped on the home-screen widget), as GetActiWid
	 * finds it: 112 when it is in (getGcmWid), 113 when neither the SDK nor the server knows it.
	 */
	public void getGcmContent(Activity act, final String id) {
		new Job(act) {
			@Override
			void work() {
				// GetActiWid may block on its own fetch thread; that is allowed here because this
				// Job already runs off the UI thread.
				mGcmWid = GetActiWid(id, false);
				iCode = mGcmWid != null ? 112 : 113;
			}
		}.start();
	}

	public ActiWid getGcmWid() {
		return mGcmWid;
	}

	/** Every item the SDK has parsed, by sID (GetActiWid). */
	private final Map<String, ActiWid> mWids = new ConcurrentHashMap<String, ActiWid>();

	/**
	 * The item with this sID: one the SDK has fetched, else the server's answer to "item"; null
	 * when neither knows it. Blocking (the fetch runs on a thread of its own, as the callers are
	 * on the UI thread).
	 */
	public ActiWid GetActiWid(final String id, boolean b) {
		// A null id gets null without a request.
		if (id == null) return null;
		// An id already indexed is answered with no request at all.
		if (!mWids.containsKey(id)) {
			Thread t = new Thread() {
				@Override
				public void run() {
					// The answer's items go through bParseXML and land in mWids. An answer without
					// this id leaves the result null.
					Element root = eFetch("item", "id", id);
					if (root != null) bParseXML(null, root.getOwnerDocument());
				}
			};
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				// The interrupt flag is set again, and whatever mWids holds is returned at once,
				// which may be null.
				Thread.currentThread().interrupt();
			}
		}
		return mWids.get(id);
	}

	// ---- search ----

	/**
	 * The server's search tags for the store type ("searchtags"; none given is the main store):
	 * 119 with them joined by commas, 118 when it has none.
	 */
	public void getSearchTags(Activity act, final String type) {
		new Job(act) {
			@Override
			void work() {
				// A null type is sent as an empty "type", the main store.
				Element root = eFetch("searchtags", "type", type == null ? "" : type);
				if (root == null) return;
				// A missing tags attribute reads as "", which gives 118.
				oArg = root.getAttribute("tags");
				iCode = oArg.toString().length() > 0 ? 119 : 118;
			}
		}.start();
	}

	private ArrayList<ActiWid> mSearch = new ArrayList<ActiWid>();

	/**
	 * Searches the catalog for ActSearch.search_key ("search"): 101 when items were found
	 * (GetSearchData gives them), 102 when none.
	 */
	public void getSearchResult(Activity act) {
		// The key is read on the calling thread before the Job starts, so later edits do not
		// change this search.
		final String sKey = ActSearch.search_key;
		new Job(act) {
			@Override
			void work() {
				Element root = eFetch("search", "key", sKey);
				// With no answer the code is 102 and the previous results are kept.
				if (root == null) return;
				// Replaced even when empty, so GetSearchData then gives nothing and the code stays
				// 102.
				mSearch = bParseXML(null, root.getOwnerDocument());
				if (mSearch.size() > 0) iCode = 101;
			}
		}.start();
	}

	/** The items of the last search. */
	public ArrayList<ActiWid> GetSearchData() {
		// A copy, so the caller's changes do not reach the stored results.
		return new ArrayList<ActiWid>(mSearch);
	}

	// ---- media and downloads ----

	/**
	 * Keeps the position (ms) to resume the item from in its key store row. Only saved, owned
	 * items have a row; none is made here, as a row also carries the item's licence.
	 */
	public static void saveSeekStatus(Context ctx, String sID, String pos) {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("contentID", sID);
		values.put("seekTo", pos);
		// Passes only contentID and seekTo to the key store.
		getInstance(ctx).getKeycontroller().updateKey(values);
	}

	public KeyController getKeycontroller() {
		// Made on first use, with the application context held by this instance.
		if (mKeyController == null) mKeyController = new KeyController(mCtx);
		return mKeyController;
	}

	/**
	 * Asks the server for the item's download link (act "download", field "id"). Blocking: call it
	 * off the UI thread. sdownloadLink gets the link, or the server's message when it refuses;
	 * cacheKey and myIP get the answer's skey and loip. A granted item gets its key-store row, so
	 * the downloader's status updates land on it.
	 */
	public ActiWid sGetURLforDownload(ActiWid wig) {
		Element root = eFetch("download", "id", wig.sID);
		// The answer's msg is the default. With no answer, NO_NETWORK_MSG is used.
		wig.sdownloadLink = root == null ? NO_NETWORK_MSG : root.getAttribute("msg");
		// A null root gives no children here. When several item elements carry a link, the last
		// non-empty one wins.
		for (Element e : children(root, "item")) {
			if (e.getAttribute("sdownloadLink").length() > 0) wig.sdownloadLink = e.getAttribute("sdownloadLink");
		}
		// Only a link starting with "http" reaches root.getAttribute, and NO_NETWORK_MSG never
		// does, so root is not null on this path.
		if (wig.sdownloadLink.startsWith("http")) {
			cacheKey = root.getAttribute("skey");
			myIP = root.getAttribute("loip");
			// A row is inserted only when none exists, so an existing row and its seek position
			// are kept.
			if (getKeycontroller().getKeyInfo(wig.sID) == null) getKeycontroller().insertKey(wig);
		}
		return wig;
	}

	/** Tells the server of a download event, off the UI thread: code "2" pause, "3" cancel. */
	public void vpushUserDownloadEvents(final String remotePath, final String code) {
		new Thread() {
			@Override
			public void run() {
				// The answer is not read; the event is sent once, with no retry.
				eFetch("downloadevent", "path", remotePath, "code", code);
			}
		}.start();
	}

	/** Answers the screen 101 when getLocalDownloadedItems has items, 102 when it has none. */
	public void loadMySavedItems(final Activity act) {
		new Thread() {
			@Override
			public void run() {
				// No network check is made, since only the local key store is read. The listener
				// is still called off the UI thread.
				VCmsSDKListener.OnDoActionListener listener = listenerOf(act);
				if (listener != null) listener.onAction(getLocalDownloadedItems().isEmpty() ? 102 : 101, "");
			}
		}.start();
	}

	/** The key store's downloaded items (status 2) whose file is still saved. */
	public ArrayList<ActiWid> getLocalDownloadedItems() {
		ArrayList<ActiWid> al = new ArrayList<ActiWid>();
		for (ActiWid w : getKeycontroller().getTotalRows()) {
			// Status is compared as the string "2", and an item whose file has been deleted is
			// left out.
			if ("2".equals(w.currDwnStatus) && FileDownloader.bFileExists(w.sFileName, mCtx)) al.add(w);
		}
		return al;
	}

	private ArrayList<ActiWid> mMyDownloads = new ArrayList<ActiWid>();

	/**
	 * Fetches the user's downloads the server recorded (act "mydownloads") for getMyDownloadsdata.
	 * The download manager is answered 109 (some) or 108 (none), My Downloads 101 or 102.
	 */
	public void getMyDownloads(final Activity act) {
		new Job(act) {
			@Override
			void work() {
				// With no answer, al stays empty, so the screen gets 108 or 102 rather than a
				// failure code.
				Element root = eFetch("mydownloads");
				ArrayList<ActiWid> al = new ArrayList<ActiWid>();
				for (Element e : children(root, "item")) {
					ActiWid wig = parseItem(e);
					if (wig != null) al.add(wig);
				}
				// The previous list is replaced only when the server answered.
				if (root != null) mMyDownloads = al;
				// ActDownloads receives 108 or 109; every other screen receives 102 or 101.
				boolean bAll = act instanceof ActDownloads;
				iCode = al.isEmpty() ? (bAll ? 108 : 102) : (bAll ? 109 : 101);
			}
		}.start();
	}

	public ArrayList<ActiWid> getMyDownloadsdata() {
		return new ArrayList<ActiWid>(mMyDownloads);
	}

	// ---- account, subscription, comments, push ----

	/**
	 * Sends a change of the user's profile ("profile"), off the UI thread: kind 0 the name, kind 1
	 * the picture (as base64 PNG). The answer's user element keeps VCMSUser in step.
	 */
	public void sendProUpdate(Activity act, final String name, final int kind, final Bitmap pic) {
		new Job(act) {
			@Override
			void work() {
				Element root;
				// Any kind other than 1 sends the name.
				if (kind == 1) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// pic must not be null for kind 1. A null bitmap throws, and the Job reports
					// 102.
					pic.compress(Bitmap.CompressFormat.PNG, 100, out);
					// NO_WRAP keeps the base64 text on one line inside the form value.
					root = eFetch("profile", "pic", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
				} else {
					root = eFetch("profile", "name", name);
				}
				// The user fields change only when the answer's status is "success".
				if (root != null && "success".equals(root.getAttribute("status"))) setUser(root);
			}
		}.start();
	}

	/**
	 * Registers the user with the server ("register": the name and the phone number); the answer's
	 * user element sets userRegd, vUserName and vUserimg. Null when registered, else the message
	 * to show. Blocking.
	 */
	public String sRegisterUser(String name, String phone) {
		Element root = eFetch("register", "name", name, "phone", phone);
		// With no answer, the caller gets a connection message rather than null.
		if (root == null) return "Check your connection and try again.";
		// Any status other than "success" returns the server's msg, which may be "" when the
		// attribute is absent.
		if (!"success".equals(root.getAttribute("status"))) return root.getAttribute("msg");
		setUser(root);
		return null;
	}

	/** The answer's user element sets the VCMSUser and VCmsSDK statics its attributes name. */
	static void setUser(Element root) {
		// Every user child is applied in order, so a later one overrides the same attributes.
		for (Element e : children(root, "user")) {
			setFields(VCMSUser.class, e);
			setFields(VCmsSDK.class, e);
		}
	}

	/**
	 * Asks the server to send the user's number an OTP for the subscription ("subscribe"). Blocking;
	 * true when the server answered, its status and message in VCMSUser.subStatus and subMessage.
	 */
	public boolean getSubscriptionContent(Activity act) {
		return bSubAnswer(eFetch("subscribe"));
	}

	/** Asks the server to send the OTP again ("resendotp"), as getSubscriptionContent. */
	public boolean getResendotpContent(Activity act) {
		return bSubAnswer(eFetch("resendotp"));
	}

	/** Submits the OTP ("validateotp"): status "success" once the number is subscribed. Blocking. */
	public boolean sendOtpValidRequest(Activity act, String otp) {
		return bSubAnswer(eFetch("validateotp", "otp", otp));
	}

	private static boolean bSubAnswer(Element root) {
		// With no answer both fields are cleared to "" and the result is false.
		VCMSUser.subStatus = root == null ? "" : root.getAttribute("status");
		VCMSUser.subMessage = root == null ? "" : root.getAttribute("msg");
		return root != null;
	}

	/**
	 * The user's subscriptions ("userstatus"): its labels set VCMSUser.activeSubList and
	 * inActiveSubList. Blocking; true when the server answered.
	 */
	public boolean getUserStatus(Activity act) {
		// With no answer no labels are read, both lists keep their old values, and the result is
		// false.
		Element root = eFetch("userstatus");
		for (Element e : children(root, "labels")) {
			VCMSUser.activeSubList = e.getAttribute("activeSubList");
			VCMSUser.inActiveSubList = e.getAttribute("inActiveSubList");
		}
		return root != null;
	}

	private ArrayList<ActiWid> mComments = new ArrayList<ActiWid>();

	/**
	 * The page of the comments screen's item's comments from offset ("comments"): 103 when it
	 * holds comments (getCommntList gives them), 104 when empty, 102 on no answer. has_More drops
	 * to 0 once the server has no more.
	 */
	public void getCommentsOnline(Activity act, final int offset) {
		// act must be an ActComments. Any other screen throws on the caller's thread.
		final ActComments scr = (ActComments) act;
		new Job(act) {
			@Override
			void work() {
				Element root = eFetch("comments", "id", scr.sId, "offset", String.valueOf(offset));
				if (root == null) return;
				ArrayList<ActiWid> al = new ArrayList<ActiWid>();
				for (Element e : children(root, "item")) {
					// Comments are always ActiWidComment whatever their type, with no license or
					// ad children, and they are not indexed for GetActiWid.
					ActiWid wig = new ActiWidComment();
					setFields(wig, e);
					al.add(wig);
				}
				// Replaces the previous page even when the new one is empty.
				mComments = al;
				if (!"1".equals(root.getAttribute("hasmore"))) scr.has_More = 0;
				iCode = al.size() > 0 ? 103 : 104;
			}
		}.start();
	}

	/** The comments of the last page getCommentsOnline fetched. */
	public ArrayList<ActiWid> getCommntList() {
		// The stored list itself is returned, not a copy.
		return mComments;
	}

	/**
	 * Posts the signed-in user's comment on the comments screen's item ("comment"), off the UI
	 * thread: 101 when the server took it, else 102.
	 */
	public void sendComment(Activity act, final String text) {
		final String sId = ((ActComments) act).sId;
		new Job(act) {
			@Override
			void work() {
				// The user's name and picture are read from VCMSUser when the request is sent.
				Element root = eFetch("comment", "id", sId, "text", text, "name", VCMSUser.vUserName, "img", VCMSUser.vUserimg);
				if (root != null && "success".equals(root.getAttribute("status"))) iCode = 101;
			}
		}.start();
	}

	/**
	 * Sends the push registration id to the content server (act "regpush"), off the UI thread.
	 */
	public void vRegisterPushtoServer(final String id) {
		new Thread() {
			@Override
			public void run() {
				// The answer is not read, and nothing is retried when the request fails.
				eFetch("regpush", "regid", id);
			}
		}.start();
	}
}
