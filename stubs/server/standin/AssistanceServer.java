package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the assistance web services (run on this machine by the tests and by tries):
 * one HTTP server on 127.0.0.1 that keeps what it is sent and answers from it, in the formats
 * the app's clients parse. Each service registers its own path in start().
 */
public class AssistanceServer {

	private HttpServer server;

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ProxyMobileService.asmx", this::createDevice);
		server.createContext("/sentinel", this::addIncident);
		server.createContext("/messages", messages);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The device's pending messages service. */
	public final Messages messages = new Messages();

	/**
	 * Pending messages (path /messages): queue() (or a POST of device, subject and text, for tries)
	 * keeps a message for a device; the device's GET ?device=ID takes its queued messages once, as
	 * {@code <messages><message><id/><subject/><text/><creation/></message>…</messages>}.
	 */
	public static class Messages implements HttpHandler {
		private final Map<String, StringBuilder> queued = new HashMap<String, StringBuilder>();
		private int lastId;

		/** Queues a message for the device, created now (UTC); returns its id. */
		public synchronized int queue(String device, String subject, String text) {
			SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			queued.computeIfAbsent(device, d -> new StringBuilder()).append("<message><id>").append(++lastId)
					.append("</id><subject>").append(escape(subject)).append("</subject><text>").append(escape(text))
					.append("</text><creation>").append(utc.format(new Date())).append("</creation></message>");
			return lastId;
		}

		@Override
		public synchronized void handle(HttpExchange exchange) throws IOException {
			boolean post = "POST".equals(exchange.getRequestMethod());
			Map<String, String> params = params(post ? body(exchange) : exchange.getRequestURI().getRawQuery());
			if (post) {
				answer(exchange, 200, "text/xml", "<id>" + queue(params.get("device"), params.get("subject"), params.get("text")) + "</id>");
			} else {
				StringBuilder list = queued.remove(params.get("device"));
				answer(exchange, 200, "text/xml", "<messages>" + (list == null ? "" : list) + "</messages>");
			}
		}

		private static String escape(String text) {
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}

	/** CreateDevice: the proxy mobile credentials it takes, and the registered devices (the
	 * device element as sent) by unique identifier. */
	public String proxyUser = "proxymobile", proxyPassword = "YOUR_PROXY_PASSWORD";
	public final Map<String, String> devices = new ConcurrentHashMap<>();

	/** CreateDeviceResult: 0 registered, 1 no or wrong credentials, 2 no device token or unique
	 * identifier. A device sent again replaces the one kept. */
	private void createDevice(HttpExchange exchange) throws IOException {
		String device = element(body(exchange), "device");
		String id = device == null ? "" : element(device, "DeviceUniqueIdentifier");
		String token = device == null ? "" : element(device, "TokenDevice");
		int result = 0;
		if (!authorized(exchange, proxyUser, proxyPassword)) {
			result = 1;
		} else if (id == null || id.isEmpty() || token == null || token.isEmpty()) {
			result = 2;
		} else {
			devices.put(id, device);
		}
		answer(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<CreateDeviceResponse xmlns=\"http://tempuri.org/\"><CreateDeviceResult>" + result
				+ "</CreateDeviceResult></CreateDeviceResponse></soap:Body></soap:Envelope>");
	}

	/** The address of a path on this server, e.g. url("/sentinel"). */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** The parameters of a query string or form body ("a=1&b=2"), decoded. */
	static Map<String, String> params(String raw) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return params;
	}

	/** True when the request's Basic authorization holds this user and password. */
	static boolean authorized(HttpExchange exchange, String user, String password) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String pair = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
		return pair.equals(user + ":" + password);
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	/** The text between the first <tag> and </tag> of an envelope, or null. */
	static String element(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		int end = xml.indexOf("</" + tag + ">");
		return start < 0 || end < start ? null : xml.substring(start + tag.length() + 2, end);
	}

	static void answer(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// --- Sentinel addIncident_v1 (AddIncidentClient), at url("/sentinel") ---

	/** The sentinel credentials (SmartConfig's); a request without them gets HTTP 401. */
	public String sentinelUser = "adminWS", sentinelPassword = "YOUR_SENTINEL_PASSWORD";
	/** The incidents accepted, each as the envelope's fields by tag (xmlDisplay, xmlCase unescaped). */
	public final List<Map<String, String>> incidents = new CopyOnWriteArrayList<>();
	private static final String[] INCIDENT_FIELDS = { "kyrosId", "kyrosDeviceId", "applicationName",
			"versionNumber", "versionId", "countryName", "creation", "latitude", "longitude",
			"deviceUniqueIdentifier", "incidentType", "xmlDisplay", "xmlCase" };

	/** out 0: incident kept; 1: no device identifier; 2: no valid coordinates. */
	private void addIncident(HttpExchange exchange) throws IOException {
		if (!authorized(exchange, sentinelUser, sentinelPassword)) {
			answer(exchange, 401, "text/plain", "Unauthorized");
			return;
		}
		String envelope = body(exchange);
		Map<String, String> incident = new LinkedHashMap<>();
		for (String tag : INCIDENT_FIELDS) {
			String value = element(envelope, tag);
			incident.put(tag, value == null ? null : value.replace("&lt;", "<").replace("&gt;", ">")
					.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&"));
		}
		int out = 0;
		String device = incident.get("deviceUniqueIdentifier");
		if (device == null || device.isEmpty() || device.equals("null")) {
			out = 1;
		} else {
			try {
				Double.parseDouble(incident.get("latitude"));
				Double.parseDouble(incident.get("longitude"));
				incidents.add(incident);
			} catch (NullPointerException | NumberFormatException e) {
				out = 2;
			}
		}
		answer(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<addIncident_v1Response xmlns=\"http://tracking.ws.axa.dat.com\"><out>" + out
				+ "</out></addIncident_v1Response></soap:Body></soap:Envelope>");
	}

	/** Starts the server for a try on the given port (default 8085). */
	public static void main(String[] args) throws IOException {
		AssistanceServer server = new AssistanceServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		System.out.println("Assistance stand-in on " + server.url("/"));
	}
}
