package com.welritro.cms.front.and.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vuclip.store.R;
import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.ActAptifunInner;
import com.welritro.cms.front.and.ActComments;
import com.welritro.cms.front.and.ActDownloads;
import com.welritro.cms.front.and.ActMainKScreen;
import com.welritro.cms.front.and.ActMyDownloads;
import com.welritro.cms.front.and.ActPlayList;
import com.welritro.cms.front.and.ActSearch;
import com.welritro.cms.front.and.VpaidAd;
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
import com.welritro.cms.front.and.ui.LicenseType;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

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

	private static VCmsSDK mInstance = null;
	private static final String FILE_TAG = "VCmsSDK";

	public static long lastAccessed = 0;
	public static boolean isNewInstall = false;
	public static String cacheKey = "";
	public static String myIP = "";
	public static boolean isSubScreen = false;
	public static String moreText = "More";
	public static String termsText = "";
	public static String faqText = "";
	public static String feedbackText = "";
	public static String myaccountText = "My Account";
	public static String aboutUsText = "About us";
	public static String langText = "Language";
	public static String mAcclist = "";
	public static String GLO_IMEI = "";
	public static Map<String, LicenseType> mLicenseList = new LinkedHashMap<String, LicenseType>();
	public static List<String[]> mMainTabs = new ArrayList<String[]>();

	public boolean bIsNetworkAvailable = true;
	public ActiWid mAdWid = new ActiWid();

	private Context mCtx;
	private KeyController mKeyController = null;

	private VCmsSDK(Context ctx) {
		mCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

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
		params.add(new BasicNameValuePair("devid", sDeviceId()));
		params.add(new BasicNameValuePair("msisdn", VCMSUser.mobileNumber));
		params.add(new BasicNameValuePair("lang", VCMSUser.userLanguage));
		params.add(new BasicNameValuePair("la", String.valueOf(lastAccessed)));
		params.add(new BasicNameValuePair("newinstall", isNewInstall ? "1" : "0"));
		return params;
	}

	private String sDeviceId() {
		if (VCmsConstants.GLO_UNIUQE_ID.length() == 0) {
			String sId = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
			VCmsConstants.GLO_UNIUQE_ID = sId == null ? "" : sId;
		}
		return VCmsConstants.GLO_UNIUQE_ID;
	}

	/**
	 * Posts act with the given name/value pairs and returns the answer's root element, or null
	 * when the server could not be reached or did not answer XML. Blocking.
	 */
	Element eFetch(String sAct, String... sKeyValues) {
		List<NameValuePair> params = getHttpPostBaseParams();
		params.add(new BasicNameValuePair("act", sAct));
		for (int i = 0; i + 1 < sKeyValues.length; i += 2) {
			params.add(new BasicNameValuePair(sKeyValues[i], sKeyValues[i + 1]));
		}
		Document doc = new XMLParser().getDomElement(VCmsUtils.sGetOnlineContent(params, mCtx, 0));
		return doc == null ? null : doc.getDocumentElement();
	}

	/**
	 * The listener of the screen that asked: each screen keeps it in a public field of its own.
	 */
	private static VCmsSDKListener.OnDoActionListener listenerOf(Activity act) {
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
		int iCode = 102;
		Object oArg = null;

		Job(Activity act) {
			this.act = act;
		}

		abstract void work() throws Exception;

		@Override
		public void run() {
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
			VCmsSDKListener.OnDoActionListener listener = listenerOf(act);
			if (listener != null) listener.onAction(iCode, oArg);
		}
	}

	// ---- parsing ----

	private static final Map<String, Class<? extends ActiWid>> WIDGET_TYPES = new HashMap<String, Class<? extends ActiWid>>();
	static {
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
		ArrayList<ActiWid> al = new ArrayList<ActiWid>();
		for (Element e : children(doc.getDocumentElement(), "item")) {
			ActiWid wig = parseItem(e);
			if (wig != null) al.add(wig);
		}
		return al;
	}

	static ActiWid parseItem(Element e) {
		try {
			Class<? extends ActiWid> cls = WIDGET_TYPES.get(e.getAttribute("type"));
			ActiWid wig = cls == null ? new ActiWid() : cls.newInstance();
			setFields(wig, e);
			for (Element lic : children(e, "license")) wig.priceGroup.add(parseLicense(lic));
			for (Element ad : children(e, "ad")) {
				VpaidAd slot = new VpaidAd();
				setFields(slot, ad);
				wig.mAdslots.add(slot);
			}
			return wig;
		} catch (Exception ex) {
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
				Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getField(a.getNodeName());
				String v = a.getNodeValue();
				Class<?> t = f.getType();
				if (t == String.class) f.set(o, v);
				else if (t == int.class) f.setInt(o, Integer.parseInt(v.trim()));
				else if (t == long.class) f.setLong(o, Long.parseLong(v.trim()));
				else if (t == float.class) f.setFloat(o, Float.parseFloat(v.trim()));
				else if (t == boolean.class) f.setBoolean(o, Boolean.parseBoolean(v.trim()) || "1".equals(v.trim()));
			} catch (NoSuchFieldException ignored) {
			} catch (Exception ex) {
				VCmsLogger.getInstance().LogException(FILE_TAG, ex);
			}
		}
	}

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
		if (iv == null) return;
		if (url == null || url.trim().length() == 0) {
			iv.setImageResource(R.drawable.noim);
			return;
		}
		try {
			Picasso.with(ctx != null ? ctx : iv.getContext()).load(url).placeholder(R.drawable.noim).error(R.drawable.noim).into(iv);
		} catch (Exception e) {
			VCmsLogger.getInstance().LogException(FILE_TAG, e);
		}
	}

	public static void destryimgCache(ImageView iv) {
		Picasso.with(iv.getContext()).cancelRequest(iv);
	}

	public static int px(int dp) {
		return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
	}

	// ---- opening an item (issue 4) ----

	public static void vItemClicked(ActiWid wig, Context ctx) {
	}

	// ---- home content (issue 3, 6) ----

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
				if (bParseMain(eFetch("main", "sub", subtag == null ? "" : subtag))) {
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
				if (bParseMain(eFetch("main", "sub", "")) && mMainTabs.size() > 0) {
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
		if (root == null) return false;
		for (Element e : children(root, "user")) {
			setFields(VCMSUser.class, e);
			setFields(VCmsSDK.class, e);
		}
		for (Element e : children(root, "labels")) {
			setFields(VCMSUser.class, e);
			setFields(VCmsSDK.class, e);
			VCMSUser.setUpgradeAvailable(e.getAttribute("upgrade"));
		}
		Map<String, LicenseType> lics = new LinkedHashMap<String, LicenseType>();
		for (Element e : children(root, "license")) lics.put(e.getAttribute("id"), parseLicense(e));
		List<String[]> tabs = new ArrayList<String[]>();
		for (Element e : children(root, "tab")) {
			tabs.add(new String[] {e.getAttribute("name"), e.getAttribute("tag"), e.getAttribute("param")});
		}
		mLicenseList = lics;
		mMainTabs = tabs;
		return true;
	}

	public static CharSequence getTabName(int i, boolean b) {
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
		Document doc = new XMLParser().getDomElement(VCmsUtils.sGetOnlineContentFromUrl(getHttpPostBaseParams(), mCtx, 0, params));
		return doc == null ? new ArrayList<ActiWid>() : bParseXML(null, doc);
	}

	/**
	 * The page of tag's items from offset: 103 when it holds items, else 104. When the server has
	 * no more, the home screen's hasmore_new or hasmore_top drops to 0.
	 */
	public void getAdditionalXMLOnline(Activity act, final String tag, final int offset) {
		new Job(act) {
			@Override
			void work() {
				Element root = eFetch("tab", "tab", tag, "offset", String.valueOf(offset));
				if (root == null) return;
				ArrayList<ActiWid> al = bParseXML(null, root.getOwnerDocument());
				mTaggedPages.put(tag, al);
				if (!"1".equals(root.getAttribute("hasmore")) && act instanceof ActAptifun) {
					if (tag.equals("new")) ((ActAptifun) act).hasmore_new = 0;
					if (tag.equals("top")) ((ActAptifun) act).hasmore_top = 0;
				}
				iCode = al.size() > 0 ? 103 : 104;
			}
		}.start();
	}

	public void getAdditionalXMLOnline(Activity act) {
	}

	/** The page last fetched for tag, once; null when there is none. */
	public ArrayList<ActiWid> GetUpdatedItemsTaggedHome(String page, String tag) {
		return mTaggedPages.remove(tag);
	}

	public ArrayList<ActiWid> GetUpdatedItemsTagged(String page, String tag, String kind) {
		return new ArrayList<ActiWid>();
	}

	public ArrayList<ActiWid> GetRecommendData(boolean b, String ctype) {
		return new ArrayList<ActiWid>();
	}

	public ArrayList<ActiWid> GetScrollItems(String s, String ctype, String tag) {
		return new ArrayList<ActiWid>();
	}

	public void getGcmContent(Activity act, String id) {
	}

	public ActiWid getGcmWid() {
		return null;
	}

	public ActiWid GetActiWid(String id, boolean b) {
		return null;
	}

	// ---- search (issue 5) ----

	public void getSearchTags(Activity act, String type) {
	}

	public void getSearchResult(Activity act) {
	}

	public ArrayList<ActiWid> GetSearchData() {
		return new ArrayList<ActiWid>();
	}

	// ---- media and downloads (issues 7, 9) ----

	public static void saveSeekStatus(Context ctx, String sID, String pos) {
	}

	public KeyController getKeycontroller() {
		if (mKeyController == null) mKeyController = new KeyController(mCtx);
		return mKeyController;
	}

	public ActiWid sGetURLforDownload(ActiWid wig) {
		return wig;
	}

	public void vpushUserDownloadEvents(String remotePath, String code) {
	}

	public void loadMySavedItems(Activity act) {
	}

	public ArrayList<ActiWid> getLocalDownloadedItems() {
		return new ArrayList<ActiWid>();
	}

	public void getMyDownloads(Activity act) {
	}

	public ArrayList<ActiWid> getMyDownloadsdata() {
		return new ArrayList<ActiWid>();
	}

	// ---- account, subscription, comments, push (issues 10-13) ----

	public void sendProUpdate(Activity act, String name, int kind, Bitmap pic) {
	}

	public boolean getSubscriptionContent(Activity act) {
		return false;
	}

	public boolean getResendotpContent(Activity act) {
		return false;
	}

	public boolean sendOtpValidRequest(Activity act, String otp) {
		return false;
	}

	public boolean getUserStatus(Activity act) {
		return false;
	}

	public void getCommentsOnline(Activity act, int offset) {
	}

	public ArrayList<ActiWid> getCommntList() {
		return new ArrayList<ActiWid>();
	}

	public void sendComment(Activity act, String text) {
	}

	public void vRegisterPushtoServer(String id) {
	}
}
