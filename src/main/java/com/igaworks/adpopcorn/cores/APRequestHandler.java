package com.igaworks.adpopcorn.cores;

import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the offer wall's requests to the ad server and hands each JSON answer (null when the
 * server could not be reached or answered no JSON) to the listener on the main thread.
 * Codes: 0 a campaign's details (list address, campaign key or URL), 1 participation (address,
 * form parameters), 7 the details of the selected type-9 campaign, 13 a promotion (category,
 * promotion address).
 */
public class APRequestHandler {

	public interface Listener {
		void onRequestResult(int code, JSONObject answer);
	}

	private String campaignCode = "";

	public void setCampaignCode(String campaignCode) {
		this.campaignCode = campaignCode;
	}

	public void request(final int code, final String a, final String b, final Listener listener) {
		final String address = address(code, a, b);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					return new JSONObject(fetch(address, code == 1 ? b : null));
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject answer) {
				listener.onRequestResult(code, answer);
			}
		}.execute();
	}

	private String address(int code, String a, String b) {
		switch (code) {
		case 0:
			// The details are served beside the list.
			return a.substring(0, a.lastIndexOf('/')) + "/campaign?campaign=" + encode(b);
		case 7:
			return SdkConfig.serverUrl + "/campaign?code=" + encode(campaignCode);
		case 13:
			return b + (b.indexOf('?') < 0 ? "?" : "&") + "category=" + encode(a);
		default:
			return a;
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * GETs the address, or POSTs the form body when it is not null, and returns the answer's text.
	 */
	public static String fetch(String address, String formBody) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (formBody != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(formBody.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
