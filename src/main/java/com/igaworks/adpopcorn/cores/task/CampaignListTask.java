package com.igaworks.adpopcorn.cores.task;

import android.content.Context;
import android.os.AsyncTask;

import com.igaworks.adpopcorn.cores.APRequestHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a page of the offer list (campaigns, promotions, the last page number) from the
 * listener's list address. A refresh asks again for every page from the first up to this one, and
 * the listener shows them in place of what it had; otherwise the page is added to the list.
 */
public class CampaignListTask extends AsyncTask<Void, Void, JSONObject> {

	public interface Listener {
		String getListUrl();

		/** list is null when the server could not be reached. */
		void onListLoaded(boolean refresh, int page, JSONObject list);
	}

	private final boolean refresh;
	private final int page;
	private final Listener listener;

	public CampaignListTask(boolean refresh, Context context, int page, Listener listener) {
		this.refresh = refresh;
		this.page = page;
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		try {
			JSONObject list = null;
			for (int p = refresh ? 1 : page; p <= page; p++) {
				JSONObject part = new JSONObject(APRequestHandler.fetch(listener.getListUrl() + "?page=" + p, null));
				if (list == null) {
					list = part;
				} else {
					append(list, part, "campaigns");
					append(list, part, "promotions");
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void append(JSONObject list, JSONObject part, String name) {
		JSONArray items = part.optJSONArray(name);
		for (int i = 0; items != null && i < items.length(); i++) {
			list.optJSONArray(name).put(items.opt(i));
		}
	}

	@Override
	protected void onPostExecute(JSONObject list) {
		listener.onListLoaded(refresh, page, list);
	}
}
