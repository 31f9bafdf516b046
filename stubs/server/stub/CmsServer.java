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
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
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
 * not sent; "{base}" in an answer becomes this server's http://localhost:PORT, which also serves
 * the items' images (GET /img/NAME.png).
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
			if (ex.getRequestURI().getPath().startsWith("/img/")) {
				image(ex);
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
				case "main":
					body = main(form);
					break;
				case "tab":
					body = tab(form);
					break;
				default:
					body = null;
			}
			if (body == null) {
				reply(ex, 404, "text/plain", "unknown act " + act);
			} else {
				reply(ex, 200, type, body.replace("{base}", url().replace(PATH, "")));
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

	/** The store: its tabs, labels and licences in the asker's language, and the asker's user fields. */
	private String main(Map<String, String> form) throws Exception {
		Document doc = answer();
		String lang = lang(form);
		for (String name : new String[] {"tab", "labels", "license"}) {
			for (Element e : find(name, null, null)) {
				if (inLang(e, lang)) add(doc, e);
			}
		}
		for (Element e : find("user", "mobileNumber", form.getOrDefault("msisdn", ""))) add(doc, e);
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

	static final int PAGE = 10;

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
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, out.size());
		try (OutputStream o = ex.getResponseBody()) {
			out.writeTo(o);
		}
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
