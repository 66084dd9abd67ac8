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
			case "/list":
				return offerList(params);
			case "/campaign":
				return campaignDetails(params);
			case "/participate":
				return participate(params);
			case "/promotion":
				return promotion(params);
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

	/**
	 * Offer wall list: page n (from 1) of the data's "offerwall" campaigns and promotions, pageSize
	 * of each, with the last page number and the member the server knows (the data's "member",
	 * when given); icons come from /image.
	 */
	private JSONObject offerList(Map<String, String> params) throws Exception {
		JSONObject wall = data.getJSONObject("offerwall");
		org.json.JSONArray campaigns = wall.getJSONArray("campaigns"), promotions = wall.getJSONArray("promotions");
		int size = wall.getInt("pageSize"), page = Integer.parseInt(params.getOrDefault("page", "1"));
		int lastPage = Math.max(1, (Math.max(campaigns.length(), promotions.length()) + size - 1) / size);
		org.json.JSONArray pageCampaigns = new org.json.JSONArray(), pagePromotions = new org.json.JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < page * size; i++) {
			if (i < campaigns.length()) {
				pageCampaigns.put(new JSONObject(campaigns.getJSONObject(i).toString()).put("icon", url() + "/image?w=96&h=96"));
			}
			if (i < promotions.length()) {
				JSONObject promotion = promotions.getJSONObject(i);
				pagePromotions.put(new JSONObject().put("title", promotion.getString("title")).put("type", promotion.getInt("type"))
						.put("url", url() + "/promotion?id=" + promotion.getString("id")).put("icon", url() + "/image?w=96&h=96"));
			}
		}
		return new JSONObject().put("result", true).put("page", page).put("last_page", lastPage)
				.put("category", wall.getString("category")).put("campaigns", pageCampaigns).put("promotions", pagePromotions)
				.put("help_icon", url() + "/image?w=96&h=96").put("help_logo", url() + "/image?w=192&h=48")
				.put("member", wall.optJSONObject("member"));
	}

	/** The offer wall campaign whose key or url is "campaign", or the type-9 one whose code is "code". */
	private JSONObject findCampaign(Map<String, String> params) throws Exception {
		org.json.JSONArray campaigns = data.getJSONObject("offerwall").getJSONArray("campaigns");
		for (int i = 0; i < campaigns.length(); i++) {
			JSONObject campaign = campaigns.getJSONObject(i);
			if (params.containsKey("code") ? campaign.getInt("type") == 9 && campaign.getString("code").equals(params.get("code"))
					: campaign.getString("key").equals(params.get("campaign")) || campaign.getString("url").equals(params.get("campaign"))) {
				return campaign;
			}
		}
		return null;
	}

	/** Offer wall: a campaign's details, where to join it and how; a web-page campaign's page is /event. */
	private JSONObject campaignDetails(Map<String, String> params) throws Exception {
		JSONObject campaign = findCampaign(params);
		if (campaign == null) return new JSONObject().put("result", false).put("message", "No campaign " + params);
		JSONObject answer = new JSONObject().put("result", true).put("campaign", campaign)
				.put("participate_url", url() + "/participate").put("participate_params", "campaign=" + campaign.getString("key"))
				.put("overseas", campaign.optBoolean("overseas")).put("options", campaign.optJSONArray("options"));
		if (campaign.optBoolean("webPage")) answer.put("event_url", url() + "/event?campaign=" + campaign.getString("key"));
		return answer;
	}

	/** Offer wall participation (campaign, and option when the campaign has options); a closed campaign refuses. */
	private JSONObject participate(Map<String, String> params) throws Exception {
		JSONObject campaign = findCampaign(params);
		if (campaign == null || campaign.optBoolean("closed")) {
			return new JSONObject().put("result", false).put("message", (campaign == null ? params.get("campaign") : campaign.getString("name")) + " is closed");
		}
		org.json.JSONArray options = campaign.optJSONArray("options");
		String option = params.get("option");
		boolean known = options == null;
		for (int i = 0; options != null && i < options.length(); i++) known |= options.getString(i).equals(option);
		if (!known) return new JSONObject().put("result", false).put("message", "Choose how to join " + campaign.getString("name"));
		return new JSONObject().put("result", true).put("message", "You joined " + campaign.getString("name") + (option == null ? "" : " (" + option + ")"));
	}

	/** Offer wall promotion of the list's category: its title, type, and link (type 1) or coupon. */
	private JSONObject promotion(Map<String, String> params) throws Exception {
		JSONObject wall = data.getJSONObject("offerwall");
		org.json.JSONArray promotions = wall.getJSONArray("promotions");
		for (int i = 0; i < promotions.length() && wall.getString("category").equals(params.get("category")); i++) {
			if (promotions.getJSONObject(i).getString("id").equals(params.get("id"))) {
				return new JSONObject(promotions.getJSONObject(i).toString()).put("result", true);
			}
		}
		return new JSONObject().put("result", false).put("message", "No promotion " + params.get("id"));
	}

	public static void main(String[] args) throws Exception {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("AdServer on " + server.url());
	}
}
