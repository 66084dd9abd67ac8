/*
 * Builds each row of the offer wall's list from the shared item list. A row is a horizontal strip
 * holding a 96-pixel icon and one text view, filled from a Campaign or, for any other item, from a
 * Promotion. The joined mark on a campaign row comes from the activity's "participateFlag"
 * preferences, keyed by campaign ID, and its wording comes from the activity's texts. Icons load
 * through ImageLoader.
 */
package com.igaworks.adpopcorn.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.Promotion;

import org.json.JSONObject;

import java.util.List;

/**
 * The rows of the offer wall: a campaign shows its icon, name, reward and whether it was joined
 * (its participate flag); a promotion its icon and title.
 */
class OfferAdapter extends BaseAdapter {
	final ApOfferWallActivity_NT offerWallActivity;
	/**
	 * Held by reference, so getCount and getView always read the list's current contents.
	 */
	final List<?> items;

	OfferAdapter(ApOfferWallActivity_NT activity, List<?> items) {
		this.offerWallActivity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an item's ID changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: every call builds a fresh row with its own icon and text
		// views.
		LinearLayout row = new LinearLayout(offerWallActivity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(16, 16, 16, 16);
		ImageView icon = new ImageView(offerWallActivity);
		row.addView(icon, new LinearLayout.LayoutParams(96, 96));
		TextView text = new TextView(offerWallActivity);
		text.setPadding(16, 0, 0, 0);
		row.addView(text);

		Object item = items.get(position);
		if (item instanceof Campaign) {
			Campaign campaign = (Campaign) item;
			JSONObject info = campaign.getCampaignInfo();
			// A campaign ID never stored in the preferences reads as false, so its row shows no
			// mark.
			boolean joined = offerWallActivity.getSharedPreferences("participateFlag", Context.MODE_PRIVATE)
					.getBoolean(campaign.getCampaignId(), false);
			text.setText(campaign.getCampaignName() + "\n" + info.optString("reward")
					+ (joined ? " " + offerWallActivity.texts.joinedMark : ""));
			ImageLoader.show(info.optString("icon"), icon);
		} else {
			// Every item that is not a Campaign is cast to Promotion here, so the list may hold
			// only these two types.
			Promotion promotion = (Promotion) item;
			text.setText(promotion.getPromotionTitle());
			ImageLoader.show(promotion.getPromotionIcon(), icon);
		}
		return row;
	}
}
