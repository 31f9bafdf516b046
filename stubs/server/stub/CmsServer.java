// Stand-in for the app's content server (VCmsConstants.VCMS_URL_CONTENT): a small CMS answering from stubs/catalog.xml.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in for the app's content server (VCmsConstants.VCMS_URL_CONTENT): a small CMS on a
 * localhost port that answers the app's form posts from the catalog in stubs/catalog.xml.
 *
 * Every request is a form (POST body or query) with "act" naming the action. The answer to
 * VALIDATEMSISDN is JSON; every other answer is XML: a root element "vcms" whose children are
 * user, labels, license, tab and item elements. An item's attributes are named after the app's
 * ActiWid fields, its "type" names the widget kind, and its license/ad children its price group
 * and ad slots. The catalog's own attributes "tab", "tags" and "lang" are the server's and are
 * not sent; "{cms}" in an answer becomes this server's http://localhost:PORT, which also serves
 * the items' images (GET /img/NAME.png).
 *
 * Start alone: mvn -q -B test-compile exec:exec@cms (port 8089, or -Dcms.port=N).
 */
public class CmsServer {

	public static final String PATH = "/api/content.php";
	static final int DEFAULT_FILE_SIZE = 8192;

	private final HttpServer server;
	private final Document catalog;
	private final SecureRandom random = new SecureRandom();
	/** The last OTP sent to each number. */
	public final Map<String, String> otps = new ConcurrentHashMap<String, String>();
	/** Every SMS the server would have sent, newest last. */
	public final List<String> sentSms = new ArrayList<String>();
	/** Push registration ids by device id. */
	public final Map<String, String> pushIds = new ConcurrentHashMap<String, String>();
	/** Tracking hits by "kind pkg" (kind: click, acquire). */
	public final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
	/** "devid push-id" of each push already handed out. */
	private final Set<String> pushed = ConcurrentHashMap.newKeySet();
	/**
	 * Each item's comments, newest first, as {user name, picture, text}: the posted ones, then the
	 * catalog's comment elements for the item.
	 */
	public final Map<String, List<String[]>> comments = new ConcurrentHashMap<String, List<String[]>>();
	/** "user item-id" of each paid item a user owns; only a test's own call adds one. */
	public final Set<String> owned = ConcurrentHashMap.newKeySet();
	/** The ids of the items each user was given a download link for, in order. */
	public final Map<String, Set<String>> downloads = new ConcurrentHashMap<String, Set<String>>();
	/** "code link" of each download event ("2" pause, "3" cancel). */
	public final List<String> downloadEvents = new java.util.concurrent.CopyOnWriteArrayList<String>();
	/** The bytes a second download files are sent at; 0 sends them at once. */
	public volatile int iFileRate = 0;
	/** The download key handed to each user. */
	private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
	/**
	 * Registered users by msisdn (device id when there is none): the fields of their user element
	 * (vUserName, vUserimg, ...). A test may remove one to make that user unregistered.
	 */
	public final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
	/** Each user's picture (PNG), served at its vUserimg. */
	private final Map<String, byte[]> pics = new ConcurrentHashMap<String, byte[]>();

	public CmsServer(int port) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// every node made at once, not on first read, as the handlers' threads read them together
		f.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
		catalog = f.newDocumentBuilder().parse(catalogFile());
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		for (Element e : find("user", null, null)) {
			Map<String, String> u = new ConcurrentHashMap<String, String>();
			for (int i = 0; i < e.getAttributes().getLength(); i++) u.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
			users.put(u.remove("mobileNumber"), u);
		}
	}

	private static File catalogFile() {
		return new File(System.getProperty("cms.catalog", "stubs/catalog.xml"));
	}

	public CmsServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The URL the app is pointed at (the vcms.url setting). */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + PATH;
	}

	public static void main(String[] args) throws Exception {
		CmsServer cms = new CmsServer(Integer.getInteger("cms.port", 8089)).start();
		System.out.println("Stub CMS server on " + cms.url());
	}

	private void handle(HttpExchange ex) {
		try {
			if (ex.getRequestURI().getPath().startsWith("/files/")) {
				file(ex, form(ex));
				return;
			}
			if (ex.getRequestURI().getPath().startsWith("/img/")) {
				image(ex);
				return;
			}
			if (ex.getRequestURI().getPath().startsWith("/media/")) {
				media(ex);
				return;
			}
			Map<String, String> form = form(ex);
			String act = form.getOrDefault("act", "");
			String body;
			String type = "text/xml; charset=utf-8";
			switch (act) {
				case "VALIDATEMSISDN":
					body = validateMsisdn(form.getOrDefault("MSISDN", ""));
					type = "application/json";
					break;
				case "push":
					body = pushes(form.getOrDefault("devid", ""));
					break;
				case "track":
					body = track(form.getOrDefault("pkg", ""), form.getOrDefault("kind", ""));
					type = "text/plain";
					break;
				case "regpush":
					pushIds.put(form.getOrDefault("devid", ""), form.getOrDefault("regid", ""));
					body = "<vcms status=\"success\"/>";
					break;
				case "item":
					body = item(form.getOrDefault("id", ""));
					break;
				case "comments":
					body = comments(form.getOrDefault("id", ""), Integer.parseInt(form.getOrDefault("offset", "0")));
					break;
				case "comment":
					body = comment(form.getOrDefault("id", ""), form.getOrDefault("name", ""), form.getOrDefault("img", ""), form.getOrDefault("text", ""));
					break;
				case "download":
					body = download(user(form), form.getOrDefault("id", ""), ex);
					break;
				case "mydownloads":
					body = myDownloads(user(form));
					break;
				case "downloadevent":
					downloadEvents.add(form.getOrDefault("code", "") + " " + form.getOrDefault("path", ""));
					body = "<vcms status=\"success\"/>";
					break;
				case "group":
					body = group(form.getOrDefault("id", ""), Integer.parseInt(form.getOrDefault("offset", "0")));
					break;
				case "categories":
					body = categories(form.getOrDefault("id", ""));
					break;
				case "scroller":
					body = scroller(form.getOrDefault("tag", ""), form.getOrDefault("ctype", ""));
					break;
				case "recommend":
					body = recommend(form.getOrDefault("ctype", ""));
					break;
				case "subscribe":
				case "resendotp":
					body = subOtp(form.getOrDefault("msisdn", ""), act.equals("resendotp"));
					break;
				case "validateotp":
					body = validateOtp(form.getOrDefault("msisdn", ""), form.getOrDefault("otp", ""));
					break;
				case "userstatus":
					body = userStatus(form.getOrDefault("msisdn", ""));
					break;
				case "register":
					body = register(form);
					break;
				case "profile":
					body = profile(form);
					break;
				case "page":
					body = page(form);
					type = "text/html; charset=utf-8";
					break;
				case "pic":
					picture(ex, pics.get(form.getOrDefault("who", "")));
					return;
				case "searchtags":
					body = searchTags(form.getOrDefault("type", ""));
					break;
				case "search":
					body = search(form.getOrDefault("key", ""));
					break;
				case "main":
					body = main(form);
					break;
				case "tab":
					body = tab(form);
					break;
				case "widonscreen":
					body = widgets();
					break;
				default:
					body = null;
			}
			// The catalog names this server's address {cms}
			if (body != null) body = body.replace("{cms}", "http://localhost:" + server.getAddress().getPort());
			if (body == null) {
				reply(ex, 404, "text/plain", "unknown act " + act);
			} else {
				reply(ex, 200, type, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(ex, 500, "text/plain", String.valueOf(e));
			} catch (Exception ignored) {
			}
		}
	}

	// ---- actions ----

	private String validateMsisdn(String msisdn) {
		if (!msisdn.matches("\\d{10}")) return "{\"msg\":\"failed\",\"otp\":\"\"}";
		String otp = String.valueOf(1000 + random.nextInt(9000));
		otps.put(msisdn, otp);
		sms(msisdn, "Your access code is " + otp);
		return "{\"msg\":\"success\",\"otp\":\"" + otp + "\"}";
	}

	/**
	 * The catalog's push elements this device has not had yet, each with the tracking URLs of its
	 * package on this server (click: track_notif_click, acquisition: tacq).
	 */
	private String pushes(String devid) throws Exception {
		Document doc = answer();
		for (Element e : find("push", null, null)) {
			if (!pushed.add(devid + " " + e.getAttribute("id"))) continue;
			Element p = add(doc, e);
			String sTrack = url() + "?act=track&pkg=" + e.getAttribute("pkg") + "&kind=";
			p.setAttribute("track_notif_click", sTrack + "click");
			p.setAttribute("tacq", sTrack + "acquire");
		}
		return xml(doc);
	}

	/** Counts a tracking hit; "success" when a push offers the package. */
	private String track(String pkg, String kind) {
		hits.merge(kind + " " + pkg, 1, Integer::sum);
		return find("push", "pkg", pkg).isEmpty() ? "failed" : "success";
	}

	/** The catalog item whose sID is id (none when there is no such item). */
	private String item(String id) throws Exception {
		Document doc = answer();
		for (Element e : find("item", "sID", id)) add(doc, e);
		return xml(doc);
	}

	private List<String[]> commentsOf(String id) {
		return comments.computeIfAbsent(id, k -> {
			List<String[]> al = new ArrayList<String[]>();
			for (Element e : find("comment", "on", k)) {
				al.add(new String[] {e.getAttribute("sTitle"), e.getAttribute("sThumbURL"), e.getAttribute("sShortDescr")});
			}
			return al;
		});
	}

	/** Ten of the item's comments from offset; hasmore when more follow. */
	private String comments(String id, int offset) throws Exception {
		Document doc = answer();
		List<String[]> al = commentsOf(id);
		synchronized (al) {
			for (int i = Math.max(0, offset); i < Math.min(al.size(), offset + 10); i++) {
				Element c = doc.createElement("item");
				c.setAttribute("type", "comment");
				c.setAttribute("sID", id + "." + (al.size() - i));
				c.setAttribute("sTitle", al.get(i)[0]);
				c.setAttribute("sThumbURL", al.get(i)[1]);
				c.setAttribute("sShortDescr", al.get(i)[2]);
				doc.getDocumentElement().appendChild(c);
			}
			doc.getDocumentElement().setAttribute("hasmore", offset + 10 < al.size() ? "1" : "0");
		}
		return xml(doc);
	}

	/** The user a request is from: the phone number, or the device before one is given. */
	private static String user(Map<String, String> form) {
		String msisdn = form.getOrDefault("msisdn", "");
		return msisdn.isEmpty() ? form.getOrDefault("devid", "") : msisdn;
	}

	/**
	 * The download link of a catalog item with a file: granted for a free item (ispaid false) or
	 * one the user owns, and recorded as the user's download; refused with a message otherwise.
	 * The answer carries the user's download key (skey) and address (loip) that the link needs.
	 */
	private String download(String user, String id, HttpExchange ex) throws Exception {
		Document doc = answer();
		Element root = doc.getDocumentElement();
		List<Element> al = fileItem(id);
		String file = al.isEmpty() ? "" : al.get(0).getAttribute("sFileName");
		root.setAttribute("status", "failed");
		if (file.isEmpty()) {
			root.setAttribute("msg", "This item cannot be downloaded.");
		} else if (!al.get(0).getAttribute("ispaid").matches("false|0") && !owned.contains(user + " " + id)) {
			root.setAttribute("msg", "Please buy " + al.get(0).getAttribute("sTitle") + " to download it.");
		} else {
			root.setAttribute("status", "success");
			root.setAttribute("skey", keys.computeIfAbsent(user, u -> Long.toHexString(random.nextLong())));
			root.setAttribute("loip", ex.getRemoteAddress().getAddress().getHostAddress());
			Element link = doc.createElement("item");
			link.setAttribute("sID", id);
			link.setAttribute("sdownloadLink", "http://localhost:" + server.getAddress().getPort() + "/files/"
					+ java.net.URLEncoder.encode(file, "UTF-8") + "?id=" + java.net.URLEncoder.encode(id, "UTF-8"));
			root.appendChild(link);
			downloads.computeIfAbsent(user, u -> new java.util.concurrent.CopyOnWriteArraySet<String>()).add(id);
		}
		return xml(doc);
	}

	/** The catalog items of that sID that hold a file (gallery slides share their item's sID). */
	private List<Element> fileItem(String id) {
		List<Element> al = find("item", "sID", id);
		al.removeIf(e -> e.getAttribute("sFileName").isEmpty());
		return al;
	}

	/** Adds a comment on a catalog item, as the newest. */
	private String comment(String id, String name, String img, String text) {
		if (find("item", "sID", id).isEmpty() || text.trim().isEmpty()) return "<vcms status=\"failed\"/>";
		List<String[]> al = commentsOf(id);
		synchronized (al) {
			al.add(0, new String[] {name, img, text});
		}
		return "<vcms status=\"success\"/>";
	}

	/** The catalog items the user was given download links for. */
	private String myDownloads(String user) throws Exception {
		Document doc = answer();
		for (String id : downloads.getOrDefault(user, new java.util.HashSet<String>())) {
			for (Element e : fileItem(id)) add(doc, e);
		}
		return xml(doc);
	}

	/**
	 * GET /files/NAME?id=ID&skey=KEY: the file of item ID, for a key this server handed out. Its
	 * bytes are made from the name: a 20-byte header, then the media, sMediaSize bytes in all
	 * (DEFAULT_FILE_SIZE for an item without one);
	 * whole, or from the offset a "Range: bytes=FROM-" asks (206). Sent at iFileRate when set.
	 */
	private void file(HttpExchange ex, Map<String, String> form) throws Exception {
		List<Element> al = fileItem(form.getOrDefault("id", ""));
		String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(7), "UTF-8");
		if (al.isEmpty() || !al.get(0).getAttribute("sFileName").equals(name) || !keys.containsValue(form.getOrDefault("skey", ""))) {
			reply(ex, 404, "text/plain", "no file " + name);
			return;
		}
		String size = al.get(0).getAttribute("sMediaSize");
		byte[] all = new byte[size.isEmpty() ? DEFAULT_FILE_SIZE : Integer.parseInt(size)];
		byte[] header = ("VCMS " + name + "                    ").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < all.length; i++) all[i] = i < 20 ? header[i] : (byte) (name.hashCode() * 31 + i * 7 + i / 251);
		sendBytes(ex, all, "application/octet-stream", iFileRate);
	}

	/**
	 * GET /media/NAME: a file of stubs/media (trailers, posters), as a media player streams it.
	 */
	private void media(HttpExchange ex) throws Exception {
		String name = ex.getRequestURI().getPath().substring(7);
		File f = new File(catalogFile().getParentFile(), "media/" + name);
		if (name.contains("/") || name.contains("..") || !f.isFile()) {
			reply(ex, 404, "text/plain", "no media " + name);
			return;
		}
		String type = java.net.URLConnection.guessContentTypeFromName(name);
		sendBytes(ex, java.nio.file.Files.readAllBytes(f.toPath()), type == null ? "application/octet-stream" : type, 0);
	}

	/**
	 * Sends all, or the part a "Range: bytes=FROM-[TO]" asks for (206; 416 past the end), at rate
	 * bytes a second when rate is set. A client that stops reading (a paused download) ends it.
	 */
	private static void sendBytes(HttpExchange ex, byte[] all, String type, int rate) throws Exception {
		int from = 0, to = all.length - 1, code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] r = range.substring(6).split("-", -1);
			from = Integer.parseInt(r[0]);
			if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
				reply(ex, 416, "text/plain", "");
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(code, to - from + 1);
		try (OutputStream out = ex.getResponseBody()) {
			for (int i = from; i <= to; i += 1024) {
				out.write(all, i, Math.min(1024, to + 1 - i));
				out.flush();
				if (rate > 0) Thread.sleep(1024000L / rate);
			}
		} catch (java.io.IOException e) {
			// the client stopped reading: a paused or cancelled download
		}
	}

	/** Items a page holds. */
	static final int PAGE = 10;

	/**
	 * A page of a group's list from offset: its children that are content items (no type) or
	 * banners; hasmore tells whether more follow.
	 */
	private String group(String id, int offset) throws Exception {
		List<Element> al = new ArrayList<Element>();
		for (Element e : find("item", "sParent", id)) {
			if (!isCategory(e)) al.add(e);
		}
		Document doc = answer();
		int end = Math.min(al.size(), offset + PAGE);
		for (int i = offset; i < end; i++) add(doc, al.get(i));
		doc.getDocumentElement().setAttribute("hasmore", end < al.size() ? "1" : "0");
		return xml(doc);
	}

	/** A group's other widgets: category tiles, headers, scroller rows, notices... */
	private String categories(String id) throws Exception {
		Document doc = answer();
		for (Element e : find("item", "sParent", id)) {
			if (isCategory(e)) add(doc, e);
		}
		return xml(doc);
	}

	private static boolean isCategory(Element e) {
		String type = e.getAttribute("type");
		return type.length() > 0 && !type.equals("banner");
	}

	/** The items of the scroller row tagged tag, of type ctype when one is given. */
	private String scroller(String tag, String ctype) throws Exception {
		Document doc = answer();
		for (Element row : find("item", "sTag", tag)) {
			if (!row.getAttribute("type").equals("scroller")) continue;
			for (Element e : find("item", "sParent", row.getAttribute("sID"))) {
				if (ctype.isEmpty() || ctype.equalsIgnoreCase(e.getAttribute("sCtype"))) add(doc, e);
			}
		}
		return xml(doc);
	}

	/** Up to a page of content items of type ctype. */
	private String recommend(String ctype) throws Exception {
		Document doc = answer();
		int n = 0;
		for (Element e : find("item", null, null)) {
			if (n < PAGE && e.getAttribute("type").isEmpty() && ctype.equalsIgnoreCase(e.getAttribute("sCtype"))) {
				add(doc, e);
				n++;
			}
		}
		return xml(doc);
	}

	// ---- subscription ----

	/** The pending subscription OTP of each number. */
	private final Map<String, String> subOtps = new ConcurrentHashMap<String, String>();
	/** The numbers whose subscription is paid: only a test's own call (subscribe) adds one. */
	private final Set<String> subscribers = ConcurrentHashMap.newKeySet();

	/** Marks the number's subscription paid. Billing is not to be had here: tests only. */
	public void subscribe(String msisdn) {
		subscribers.add(msisdn);
	}

	/** Sends the number a fresh subscription OTP by SMS; a resend sends the pending one again. */
	private String subOtp(String msisdn, boolean resend) throws Exception {
		if (!msisdn.matches("\\d{10}")) return status("failed", "Please register a valid mobile number");
		String otp = subOtps.get(msisdn);
		if (!resend || otp == null) {
			otp = String.valueOf(1000 + random.nextInt(9000));
			subOtps.put(msisdn, otp);
		}
		sms(msisdn, "Your access code for the subscription is " + otp);
		return status("success", "");
	}

	/** A matching OTP subscribes the number once its subscription is paid; unpaid, it is refused. */
	private String validateOtp(String msisdn, String otp) throws Exception {
		if (!otp.equals(subOtps.get(msisdn))) return status("failed", "The OTP is not valid, please try again");
		if (!subscribers.contains(msisdn)) return status("failed", "Your payment for the subscription has not been received");
		subOtps.remove(msisdn);
		return status("success", "You are subscribed");
	}

	/** The number's subscriptions as labels: activeSubList is empty until it is subscribed. */
	private String userStatus(String msisdn) throws Exception {
		Document doc = answer();
		Element e = doc.createElement("labels");
		e.setAttribute("activeSubList", subscribers.contains(msisdn) ? "subscription" : "");
		e.setAttribute("inActiveSubList", "");
		doc.getDocumentElement().appendChild(e);
		return xml(doc);
	}

	private static String status(String sStatus, String sMsg) throws Exception {
		Document doc = answer();
		doc.getDocumentElement().setAttribute("status", sStatus);
		doc.getDocumentElement().setAttribute("msg", sMsg);
		return xml(doc);
	}

	/** The asker: the phone number it registers with, else its msisdn, else its device id. */
	private static String who(Map<String, String> form) {
		for (String k : new String[] {"phone", "msisdn", "devid"}) {
			if (!form.getOrDefault(k, "").isEmpty()) return form.get(k);
		}
		return "";
	}

	/**
	 * Appends the asker's user element: userRegd 1 with its stored fields, its account page and
	 * the account rows when registered, else userRegd 0. Every content answer carries it.
	 */
	void user(Document doc, Map<String, String> form) {
		String key = who(form);
		Map<String, String> u = users.get(key);
		Element e = doc.createElement("user");
		e.setAttribute("userRegd", u == null ? "0" : "1");
		e.setAttribute("GLO_IMEI", form.getOrDefault("devid", ""));
		if (u != null) {
			u.forEach(e::setAttribute);
			e.setAttribute("myAccountUrl", url() + "?act=page&who=" + URLEncoder.encode(key, StandardCharsets.UTF_8));
			for (Element rows : find("account", null, null)) e.setAttribute("mAcclist", rows.getAttribute("mAcclist"));
		}
		doc.getDocumentElement().appendChild(e);
	}

	/** Registers the asker under the name (again: renames it); failed without a name. */
	private String register(Map<String, String> form) throws Exception {
		String name = form.getOrDefault("name", "").trim();
		if (name.isEmpty() || who(form).isEmpty()) return "<vcms status=\"failed\" msg=\"Please enter your name\"/>";
		Map<String, String> u = users.computeIfAbsent(who(form), k -> new ConcurrentHashMap<String, String>());
		u.put("vUserName", name);
		u.putIfAbsent("vUserimg", "");
		return success(form);
	}

	/** A registered user's new name or picture (base64 PNG, then served at act=pic). */
	private String profile(Map<String, String> form) throws Exception {
		String key = who(form), name = form.getOrDefault("name", "").trim();
		Map<String, String> u = users.get(key);
		if (u == null) return "<vcms status=\"failed\" msg=\"Please register first\"/>";
		if (form.containsKey("pic")) {
			pics.put(key, Base64.getDecoder().decode(form.get("pic")));
			u.put("vUserimg", url() + "?act=pic&who=" + URLEncoder.encode(key, StandardCharsets.UTF_8) + "&v=" + System.nanoTime());
		}
		if (!name.isEmpty()) u.put("vUserName", name);
		return success(form);
	}

	private String success(Map<String, String> form) throws Exception {
		Document doc = answer();
		doc.getDocumentElement().setAttribute("status", "success");
		user(doc, form);
		return xml(doc);
	}

	/**
	 * The catalog's page of that title (without one, the account page), with the user's name in
	 * place of {name}.
	 */
	private String page(Map<String, String> form) {
		Map<String, String> u = users.get(form.getOrDefault("who", ""));
		for (Element e : find("page", "title", form.getOrDefault("title", "My Account"))) {
			return e.getTextContent().replace("{name}", u == null ? "Guest" : u.get("vUserName"));
		}
		return null;
	}

	private static void picture(HttpExchange ex, byte[] png) throws Exception {
		if (png == null) {
			reply(ex, 404, "text/plain", "no picture");
			return;
		}
		sendBytes(ex, png, "image/png", 0);
	}

	/** The store: its tabs, labels and licences in the asker's language, and the asker's user fields. */
	private String main(Map<String, String> form) throws Exception {
		Document doc = answer();
		String lang = lang(form);
		for (String name : new String[] {"tab", "labels", "license"}) {
			for (Element e : find(name, null, null)) {
				if (inLang(e, lang)) add(doc, e);
			}
		}
		user(doc, form);
		return xml(doc);
	}

	/**
	 * One page (PAGE items from "offset") of the items whose "tab" lists the asked tab; its
	 * gallery slides come with the first page. hasmore tells whether a next page holds items.
	 */
	private String tab(Map<String, String> form) throws Exception {
		Document doc = answer();
		String lang = lang(form), tag = form.getOrDefault("tab", "");
		int offset = Integer.parseInt(form.getOrDefault("offset", "0")), n = 0;
		for (Element e : find("item", null, null)) {
			if (!inLang(e, lang) || !Arrays.asList(e.getAttribute("tab").split(" ")).contains(tag)) continue;
			if (e.getAttribute("type").equals("gallery")) {
				if (offset == 0) add(doc, e);
			} else if (n++ >= offset && n <= offset + PAGE) {
				add(doc, e);
			}
		}
		doc.getDocumentElement().setAttribute("hasmore", n > offset + PAGE ? "1" : "0");
		return xml(doc);
	}

	/** The home-screen widget's items: the first five content items of the home tab that have a small image. */
	private String widgets() throws Exception {
		Document doc = answer();
		int n = 0;
		for (Element e : find("item", null, null)) {
			if (n < 5 && !e.getAttribute("type").equals("gallery") && !e.getAttribute("sSmallImg").isEmpty()
					&& Arrays.asList(e.getAttribute("tab").split(" ")).contains("home")) {
				add(doc, e);
				n++;
			}
		}
		return xml(doc);
	}

	/** The asker's language when the catalog's tabs have it, else "en". */
	private String lang(Map<String, String> form) {
		String lang = form.getOrDefault("lang", "");
		return find("tab", "lang", lang).isEmpty() ? "en" : lang;
	}

	/** Elements with no "lang" are in every language. */
	static boolean inLang(Element e, String lang) {
		return !e.hasAttribute("lang") || e.getAttribute("lang").equals(lang);
	}

	/** GET /img/NAME.png: a small PNG of one colour picked by NAME, so items' images differ. */
	private static void image(HttpExchange ex) throws Exception {
		BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor(new Random(ex.getRequestURI().getPath().hashCode()).nextFloat(), 0.45f, 0.85f));
		g.fillRect(0, 0, 160, 100);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		sendBytes(ex, out.toByteArray(), "image/png", 0);
	}

	/** The search tags of the store type (the catalog's searchtags element), as "tags". */
	private String searchTags(String type) throws Exception {
		Document doc = answer();
		for (Element e : find("searchtags", "type", type)) doc.getDocumentElement().setAttribute("tags", e.getAttribute("tags"));
		return xml(doc);
	}

	/** The content items whose title or search tags hold key, case ignored. */
	private String search(String key) throws Exception {
		Document doc = answer();
		String k = key.toLowerCase();
		for (Element e : find("item", "type", "")) {
			if (e.getAttribute("sTitle").toLowerCase().contains(k) || e.getAttribute("tags").toLowerCase().contains(k)) add(doc, e);
		}
		return xml(doc);
	}

	/** Prints the SMS the server would send, and keeps it for tests. */
	private void sms(String msisdn, String text) {
		synchronized (sentSms) {
			sentSms.add(text);
		}
		System.out.println("SMS to " + msisdn + ": " + text);
	}

	// ---- catalog and XML ----

	/** The catalog's direct children named name, optionally those whose attribute attr is value. */
	List<Element> find(String name, String attr, String value) {
		synchronized (catalog) {
			return findIn(name, attr, value);
		}
	}

	private List<Element> findIn(String name, String attr, String value) {
		List<Element> al = new ArrayList<Element>();
		NodeList nl = catalog.getDocumentElement().getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && n.getNodeName().equals(name)
					&& (attr == null || value.equals(((Element) n).getAttribute(attr)))) {
				al.add((Element) n);
			}
		}
		return al;
	}

	/** A fresh answer document with its root element. */
	static Document answer() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("vcms"));
		return doc;
	}

	/** Copies a catalog element into the answer, without the server's own attributes. */
	static Element add(Document doc, Element e) {
		Element copy;
		synchronized (e.getOwnerDocument()) {
			copy = (Element) doc.importNode(e, true);
		}
		copy.removeAttribute("tab");
		copy.removeAttribute("tags");
		copy.removeAttribute("lang");
		doc.getDocumentElement().appendChild(copy);
		return copy;
	}

	static String xml(Document doc) throws Exception {
		StringWriter w = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.transform(new DOMSource(doc), new StreamResult(w));
		return w.toString();
	}

	// ---- HTTP ----

	private static Map<String, String> form(HttpExchange ex) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), form);
		parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), form);
		return form;
	}

	private static void parse(String s, Map<String, String> form) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String type, String body) throws Exception {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
