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
			case "/image":
				return image(params);
			case "/event":
				return eventPage();
			case "/event/join":
			case "/event/reward":
				return eventAnswer(path, params.get("key"));
			case "/getseqno":
				return new JSONObject().put("seqNo", nextSeqNo());
			case "/request":
				return inquiry(params);
			default:
				return null;
		}
	}

	/** A solid PNG of the asked size (w, h; 64 by default), such as a campaign icon. */
	private static byte[] image(Map<String, String> params) throws IOException {
		int w = Integer.parseInt(params.getOrDefault("w", "64"));
		int h = Integer.parseInt(params.getOrDefault("h", "64"));
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color(0x3D7CAF));
		g.fillRect(0, 0, w, h);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The event page: the data's "event" items, each with buttons calling the app's "apBridge". */
	private String eventPage() throws Exception {
		JSONObject event = data.getJSONObject("event");
		StringBuilder page = new StringBuilder("<html><body><h3>" + event.getString("title") + "</h3><p id=\"out\"></p>"
				+ "<script>function show(t){document.getElementById('out').textContent=t;}"
				+ "window.ap_cores={check_app_install_callback:function(b){show('installed: '+b);},"
				+ "json_callback:function(r,m){show(m);},re_json_callback:function(r,m){show(m);}};</script>");
		org.json.JSONArray items = event.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String key = item.getString("key"), name = item.getString("name"), quantity = item.get("quantity").toString();
			page.append("<p>").append(name).append(" x ").append(quantity)
					.append(" <button onclick=\"apBridge.checkAppInstalled('").append(item.getString("package")).append("')\">Installed?</button>")
					.append(" <button onclick=\"apBridge.requestJson('").append(url()).append("/event/join?key=").append(key).append("')\">Join</button>")
					.append(" <button onclick=\"apBridge.requestJsonAgain('").append(url()).append("/event/join?key=").append(key).append("')\">Join again</button>")
					.append(" <button onclick=\"apBridge.completeReward('").append(url()).append("/event/reward?key=").append(key).append("')\">Complete</button>")
					.append(" <button onclick=\"apBridge.showRewardPopup('").append(name).append("','").append(key).append("','").append(quantity).append("')\">Reward</button></p>");
		}
		return page.append("<button onclick=\"apBridge.showMessage('").append(event.getString("message")).append("')\">Notice</button>")
				.append(" <button onclick=\"apBridge.openList()\">List</button> <button onclick=\"apBridge.close()\">Close</button></body></html>").toString();
	}

	/** The bridge's JSON answer {"result", "message"} for joining an event item or completing its reward. */
	private JSONObject eventAnswer(String path, String key) throws Exception {
		org.json.JSONArray items = data.getJSONObject("event").getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.getString("key").equals(key)) {
				String message = path.endsWith("join") ? "Joined " + item.getString("name")
						: item.getString("name") + " x " + item.get("quantity") + " rewarded";
				return new JSONObject().put("result", true).put("message", message);
			}
		}
		return new JSONObject().put("result", false).put("message", "No event item " + key);
	}

	private int lastSeqNo;

	/** Support server: a new sequence number each call, counting up from the data's "support.firstSeqNo". */
	private synchronized int nextSeqNo() throws Exception {
		lastSeqNo = Math.max(lastSeqNo + 1, data.getJSONObject("support").getInt("firstSeqNo"));
		return lastSeqNo;
	}

	/** Support server: accepts an inquiry whose fields are all given and whose seqNo was handed out. */
	private synchronized String inquiry(Map<String, String> params) throws Exception {
		for (String field : new String[] {"campaignKey", "mediaCode", "usn", "message", "email", "seqNo"}) {
			if (params.getOrDefault(field, "").isEmpty()) return "missing " + field;
		}
		int seqNo = Integer.parseInt(params.get("seqNo"));
		if (seqNo < data.getJSONObject("support").getInt("firstSeqNo") || seqNo > lastSeqNo) return "unknown seqNo " + seqNo;
		return "add success";
	}

	public static void main(String[] args) throws Exception {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("AdServer on " + server.url());
	}
}
