// Stand-in for the ad module's ad server and support server, which can't be had here: a small HTTP
// server on 127.0.0.1 that answers the module's requests from a JSON data file that the run gives
// it. The app reaches it through SdkConfig.serverUrl (set it to url()).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AdServer {
	public final JSONObject data;
	private final HttpServer server;

	public AdServer(int port, File dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		readParams(exchange.getRequestURI().getRawQuery(), params);
		readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Object answer = route(exchange.getRequestURI().getPath(), params);
			if (answer == null) {
				status = 404;
				answer = "not found";
			}
			if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = "application/octet-stream";
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
				if (!(answer instanceof JSONObject)) type = "text/html; charset=utf-8";
			}
		} catch (Exception e) {
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void readParams(String encoded, Map<String, String> params) {
		if (encoded == null || encoded.isEmpty()) return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Returns a JSONObject (JSON), a String (text or HTML), a byte[] (a file) or null (404). */
	private Object route(String path, Map<String, String> params) throws Exception {
		switch (path) {
			default:
				return null;
		}
	}

	public static void main(String[] args) throws Exception {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("AdServer on " + server.url());
	}
}
