package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
		server.start();
	}

	public void stop() {
		server.stop(0);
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

	/** Starts the server for a try on the given port (default 8085). */
	public static void main(String[] args) throws IOException {
		AssistanceServer server = new AssistanceServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
		System.out.println("Assistance stand-in on " + server.url("/"));
	}
}
