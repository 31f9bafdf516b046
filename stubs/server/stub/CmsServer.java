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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
				case "download":
					body = download(form.getOrDefault("id", ""));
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

	/**
	 * A free item's download link, in an item's sdownloadLink; for a paid item or one without a
	 * file, the refusal in msg.
	 */
	private String download(String id) throws Exception {
		Document doc = answer();
		Element root = doc.getDocumentElement();
		List<Element> al = find("item", "sID", id);
		String file = al.isEmpty() ? "" : al.get(0).getAttribute("sFileName");
		if (file.isEmpty()) {
			root.setAttribute("status", "failed");
			root.setAttribute("msg", "This item cannot be downloaded.");
		} else if (!al.get(0).getAttribute("ispaid").matches("false|0")) {
			root.setAttribute("status", "failed");
			root.setAttribute("msg", "Please buy this item to download it.");
		} else {
			root.setAttribute("status", "success");
			Element link = doc.createElement("item");
			link.setAttribute("sID", id);
			link.setAttribute("sdownloadLink", "http://localhost:" + server.getAddress().getPort() + "/files/" + URLEncoder.encode(file, "UTF-8"));
			root.appendChild(link);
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
