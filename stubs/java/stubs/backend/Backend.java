// Stand-in for the app's servers (listings.example, listings-api.example, homefinder.example,
// service.example, bills.example, realty.example): one small HTTP server on port 80 of the address
// that stubs/hosts gives those names. Each area of the app's server is a class beside this one that
// registers the exact paths the app calls; they keep their data in memory, seeded from stubs/data.
// Tests start it in-process; the start starts it too.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

	/** Answers one request: a String is sent as XML, a byte[] as an image. */
	public interface Handler {
		Object handle(String path, Map<String, String> params) throws IOException;
	}

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		Settings.register();
		Listings.register();
		Searches.register();
		Users.register();
		Bills.register();
		Testimonials.register();
		Resources.register();
		InetAddress address = InetAddress.getByName("listings.example");
		server = HttpServer.create(new InetSocketAddress(address, 80), 0);
		server.createContext("/", Backend::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Registers a handler for host + path; a path ending in "/" takes every path below it. */
	public static void route(String host, String path, Handler handler) {
		routes.put(host + path, handler);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getRawPath();
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8.name(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = type != null && type.contains("charset=") ? type.replaceFirst(".*charset=", "") : "UTF-8";
		try (InputStream in = exchange.getRequestBody()) {
			parse(new String(in.readAllBytes(), charset), charset, params);
		}
		Handler handler = routes.get(host + path);
		for (String key = host + path; handler == null && key.lastIndexOf('/') > host.length(); ) {
			key = key.substring(0, key.lastIndexOf('/'));
			handler = routes.get(key + "/");
		}
		Object answer = null;
		try {
			answer = handler == null ? null : handler.handle(URLDecoder.decode(path, "UTF-8"), params);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				answer instanceof byte[] ? "image/png" : "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String pairs, String charset, Map<String, String> into) throws IOException {
		if (pairs == null || pairs.isEmpty())
			return;
		for (String pair : pairs.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
		}
	}

	/** A file of stubs/data (or of the folder named by -Dbackend.data). */
	public static Path data(String name) {
		return Paths.get(System.getProperty("backend.data", "stubs/data"), name);
	}

	public static String text(String name) throws IOException {
		return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
	}

	/** Escapes a value for an XML text node. */
	public static String esc(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("backend listening on " + InetAddress.getByName("listings.example").getHostAddress() + ":80");
	}
}
