package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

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
 * and ad slots. The catalog's own attributes "tab" and "tags" are the server's and are not sent.
 *
 * Start alone: mvn -q -B test-compile exec:exec@cms (port 8089, or -Dcms.port=N).
 */
public class CmsServer {

	public static final String PATH = "/api/content.php";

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

	public CmsServer(int port) throws Exception {
		catalog = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalogFile());
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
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
				default:
					body = null;
			}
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

	/** Adds a comment on a catalog item, as the newest. */
	private String comment(String id, String name, String img, String text) {
		if (find("item", "sID", id).isEmpty() || text.trim().isEmpty()) return "<vcms status=\"failed\"/>";
		List<String[]> al = commentsOf(id);
		synchronized (al) {
			al.add(0, new String[] {name, img, text});
		}
		return "<vcms status=\"success\"/>";
	}

	// ---- subscription (issue 11) ----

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
		sms(msisdn, "Your subscription code is " + otp);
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
		Element copy = (Element) doc.importNode(e, true);
		copy.removeAttribute("tab");
		copy.removeAttribute("tags");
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
