/*
 * Wraps the ad server's JSON object for one campaign and reads each field on demand through the
 * opt* getters. A missing key gives an empty string, 0 or false instead of an exception.
 */
package com.igaworks.adpopcorn.cores.model;

import org.json.JSONObject;

/**
 * A campaign of the offer list, as the ad server describes it.
 */
public class Campaign {
	private final JSONObject info;

	public Campaign(JSONObject info) {
		this.info = info;
	}

	public JSONObject getCampaignInfo() {
		return info;
	}

	public boolean isSpecialCampaign() {
		return info.optBoolean("special");
	}

	public int getCampaignType() {
		return info.optInt("type");
	}

	public String getCampaignUrl() {
		return info.optString("url");
	}

	public String getCampaignId() {
		return info.optString("id");
	}

	public String getCampaignCode() {
		return info.optString("code");
	}

	public String getCampaignKey() {
		return info.optString("key");
	}

	public String getCampaignName() {
		return info.optString("name");
	}
}
