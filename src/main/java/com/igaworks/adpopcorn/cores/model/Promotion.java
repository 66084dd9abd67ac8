package com.igaworks.adpopcorn.cores.model;

import org.json.JSONObject;

/**
 * A promotion of the offer list: type 1 is a link, other types a coupon.
 */
public class Promotion {
	private final JSONObject info;

	public Promotion(JSONObject info) {
		this.info = info;
	}

	public String getPromotionUrl() {
		return info.optString("url");
	}

	public String getPromotionTitle() {
		return info.optString("title");
	}

	public int getPromotionType() {
		return info.optInt("type");
	}

	public String getPromotionIcon() {
		return info.optString("icon");
	}
}
