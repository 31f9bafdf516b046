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
				case "item":
					body = item(form.getOrDefault("id", ""));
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

	/** The catalog item whose sID is id (none when there is no such item). */
	private String item(String id) throws Exception {
		Document doc = answer();
		for (Element e : find("item", "sID", id)) add(doc, e);
		return xml(doc);
	}

	/**
	 * GET /media/NAME: a file of stubs/media (trailers, posters), whole or the byte range asked
	 * for ("Range: bytes=FROM-[TO]"), as a media player streams it.
	 */
	private void media(HttpExchange ex) throws Exception {
		String name = ex.getRequestURI().getPath().substring(7);
		File f = new File(catalogFile().getParentFile(), "media/" + name);
		if (name.contains("/") || name.contains("..") || !f.isFile()) {
			reply(ex, 404, "text/plain", "no media " + name);
			return;
		}
		byte[] all = java.nio.file.Files.readAllBytes(f.toPath());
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
		String type = java.net.URLConnection.guessContentTypeFromName(name);
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(code, to - from + 1);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(all, from, to - from + 1);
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
