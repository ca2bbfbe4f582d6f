package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the maps web services (run on this machine by the tests and by tries): one HTTPS
 * server on 127.0.0.1, with the self-signed certificate of standin.p12 (beside this file), that
 * answers from its own places in the XML the app's parsers read. Each service registers its own
 * path in start(): the places search (location, radius, types, keyword, name), the place
 * details (reference) and the reverse geocoding (latlng).
 */
public class MapsServer {

	/** The places: name;vicinity;formatted address;phone;lat;lng;types (separated by '|'). */
	static final String[] PLACES = {
		"Gasolinera Reforma;Paseo de la Reforma 222, Juárez;Paseo de la Reforma 222, Juárez, 06600 Ciudad de México;+52 55 5511 2233;19.4290;-99.1620;gas_station|establishment",
		"Gasolinera Centro;Eje Central 18, Centro;Eje Central Lázaro Cárdenas 18, Centro, 06000 Ciudad de México;+52 55 5512 0101;19.4330;-99.1410;gas_station|establishment",
		"Restaurante La Palma;Palma 23, Centro;Palma 23, Centro, 06000 Ciudad de México;+52 55 5521 8815;19.4338;-99.1357;restaurant|food|establishment",
		"Hotel Cinco de Mayo;5 de Mayo 61, Centro;Av. 5 de Mayo 61, Centro, 06000 Ciudad de México;+52 55 5130 5130;19.4330;-99.1340;lodging|establishment",
		"Cine Diana;Paseo de la Reforma 423, Cuauhtémoc;Paseo de la Reforma 423, Cuauhtémoc, 06500 Ciudad de México;+52 55 5511 3236;19.4258;-99.1700;movie_theater|establishment",
		"Hospital Doctores;Dr. Balmis 148, Doctores;Dr. Balmis 148, Doctores, 06720 Ciudad de México;+52 55 2789 2000;19.4140;-99.1520;hospital|health|establishment",
		"Farmacia Madero;Madero 40, Centro;Francisco I. Madero 40, Centro, 06000 Ciudad de México;+52 55 5518 4040;19.4336;-99.1380;pharmacy|health|store|establishment",
		"Gasolinera Chapultepec;Av. Chapultepec 480, Americana;Av. Chapultepec Sur 480, Americana, 44160 Guadalajara, Jal.;+52 33 3615 4800;20.6736;-103.3680;gas_station|establishment",
		"Restaurante La Chata;Av. Corona 126, Centro;Av. Ramón Corona 126, Centro, 44100 Guadalajara, Jal.;+52 33 3613 1315;20.6755;-103.3469;restaurant|food|establishment",
		"Farmacia Juárez;Av. Juárez 300, Centro;Av. Juárez 300, Centro, 44100 Guadalajara, Jal.;+52 33 3614 3000;20.6740;-103.3500;pharmacy|health|store|establishment",
	};

	private HttpsServer server;

	public void start(int port) throws IOException {
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl()));
		server.createContext("/maps/api/place/search/xml", this::search);
		server.createContext("/maps/api/place/details/xml", this::details);
		server.createContext("/maps/api/geocode/xml", this::geocode);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The address of a path on this server, e.g. url("/maps/api/place/search/xml?sensor=true"). */
	public String url(String path) {
		return "https://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * The TLS context of standin.p12, whose certificate is its own trust anchor: the server's key,
	 * and what a client sets (HttpsURLConnection.setDefaultSSLSocketFactory) to trust it.
	 */
	public static SSLContext ssl() throws IOException {
		char[] password = "standin".toCharArray();
		try (InputStream in = MapsServer.class.getResourceAsStream("standin.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Places search: the places within radius meters of location, nearest first, filtered. */
	private void search(HttpExchange exchange) throws IOException {
		// Only location, radius, types, keyword and name are read; the key and sensor parameters
		// the real service requires are ignored, so requests without them still get results.
		Map<String, String> q = query(exchange);
		StringBuilder xml = new StringBuilder();
		int found = 0;
		if (q.get("location") != null) {
			String[] at = q.get("location").split(",");
			double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
			// A missing radius defaults to 50 km here, whereas the real places search rejects a
			// request without a radius unless rankby=distance is given.
			double radius = Double.parseDouble(q.getOrDefault("radius", "50000"));
			List<String[]> near = new ArrayList<String[]>();
			for (String row : PLACES) {
				String[] p = row.split(";");
				if (meters(lat, lng, p) <= radius && matches(p, q)) {
					near.add(p);
				}
			}
			// Results always come nearest first, unlike the real service, which by default ranks
			// by prominence.
			near.sort((a, b) -> Double.compare(meters(lat, lng, a), meters(lat, lng, b)));
			for (String[] p : near) {
				xml.append("<result>").append(place(p)).append("</result>");
			}
			found = near.size();
		}
		answer(exchange, "PlaceSearchResponse", q.get("location") == null ? "INVALID_REQUEST"
				: found == 0 ? "ZERO_RESULTS" : "OK", xml);
	}

	/** Place details: the place of the reference, with its viewport, address and phone. */
	private void details(HttpExchange exchange) throws IOException {
		String reference = query(exchange).get("reference");
		StringBuilder xml = new StringBuilder();
		for (String row : PLACES) {
			String[] p = row.split(";");
			if (reference(p).equals(reference)) {
				xml.append("<result>").append(place(p).replace("</location>", "</location>" + viewport(p)))
						.append("<formatted_address>").append(p[2]).append("</formatted_address>")
						.append("<formatted_phone_number>").append(p[3]).append("</formatted_phone_number>")
						.append("</result>");
			}
		}
		// A missing reference gives NOT_FOUND here, not the INVALID_REQUEST the real service
		// returns for a request lacking a required parameter.
		answer(exchange, "PlaceDetailsResponse", xml.length() > 0 ? "OK" : "NOT_FOUND", xml);
	}

	/**
	 * Reverse geocoding: the address of the place nearest to latlng, with its locality (the name
	 * after the postcode) and country; no result when no place is within 50 km.
	 */
	private void geocode(HttpExchange exchange) throws IOException {
		// A missing latlng is taken as 0,0 and so yields ZERO_RESULTS, where the real geocoder
		// answers INVALID_REQUEST.
		String[] at = query(exchange).getOrDefault("latlng", "0,0").split(",");
		double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
		String[] nearest = null;
		for (String row : PLACES) {
			String[] p = row.split(";");
			if (meters(lat, lng, p) <= 50000 && (nearest == null || meters(lat, lng, p) < meters(lat, lng, nearest))) {
				nearest = p;
			}
		}
		StringBuilder xml = new StringBuilder();
		if (nearest != null) {
			Matcher locality = Pattern.compile(", \\d{5} ([^,]+)").matcher(nearest[2]);
			locality.find();
			xml.append("<result><type>street_address</type><formatted_address>").append(nearest[2])
					.append(", México</formatted_address>").append(component(locality.group(1), "locality"))
					.append(component("México", "country")).append("</result>");
		}
		answer(exchange, "GeocodeResponse", nearest == null ? "ZERO_RESULTS" : "OK", xml);
	}

	private static String component(String name, String type) {
		return "<address_component><long_name>" + name + "</long_name><type>" + type + "</type></address_component>";
	}

	private static boolean matches(String[] p, Map<String, String> q) {
		String types = "|" + p[6] + "|";
		String keyword = q.getOrDefault("keyword", "").toLowerCase();
		boolean typed = !q.containsKey("types");
		for (String type : q.getOrDefault("types", "").split("\\|")) {
			typed |= types.contains("|" + type + "|");
		}
		return typed && (p[0] + " " + p[1] + " " + p[6]).toLowerCase().contains(keyword)
				&& p[0].toLowerCase().contains(q.getOrDefault("name", "").toLowerCase());
	}

	/** The viewport the details service puts after a place's location: corners 0.001° off it. */
	private static String viewport(String[] p) {
		double lat = Double.parseDouble(p[4]), lng = Double.parseDouble(p[5]);
		return "<viewport><southwest><lat>" + (lat - 0.001) + "</lat><lng>" + (lng - 0.001)
				+ "</lng></southwest><northeast><lat>" + (lat + 0.001) + "</lat><lng>" + (lng + 0.001)
				+ "</lng></northeast></viewport>";
	}

	/** A place's reference: a token made from its name, as the details service takes it. */
	private static String reference(String[] p) {
		return Integer.toHexString(p[0].hashCode());
	}

	private static String place(String[] p) {
		StringBuilder xml = new StringBuilder("<name>" + p[0] + "</name><vicinity>" + p[1] + "</vicinity>");
		for (String type : p[6].split("\\|")) {
			xml.append("<type>").append(type).append("</type>");
		}
		return xml.append("<geometry><location><lat>").append(p[4]).append("</lat><lng>").append(p[5])
				.append("</lng></location></geometry><reference>").append(reference(p))
				.append("</reference><id>").append(reference(p)).append("</id>").toString();
	}

	/** Great-circle distance in meters from lat, lng to the place. */
	static double meters(double lat, double lng, String[] p) {
		double dLat = Math.toRadians(Double.parseDouble(p[4]) - lat);
		double dLng = Math.toRadians(Double.parseDouble(p[5]) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(Double.parseDouble(p[4]))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371009 * Math.asin(Math.sqrt(a));
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		return AssistanceServer.params(exchange.getRequestURI().getRawQuery());
	}

	private static void answer(HttpExchange exchange, String root, String status, CharSequence results)
			throws IOException {
		AssistanceServer.answer(exchange, 200, "application/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<"
				+ root + "><status>" + status + "</status>" + results + "</" + root + ">");
	}

	/** Starts the server for a try on the given port (default 8443). */
	public static void main(String[] args) throws IOException {
		MapsServer server = new MapsServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("Maps stand-in on " + server.url("/maps/api/place/search/xml?sensor=true"));
	}
}
