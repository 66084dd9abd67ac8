package com.igaworks.adpopcorn.cores.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The campaign that the offer wall hands the event page in its Intent: the title and subtitle
 * that the join alert shows.
 */
public class ParcelItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ItemParcelCreator();

	public String title;
	public String subtitle;

	public ParcelItem(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public ParcelItem(Parcel p) {
		this.title = p.readString();
		this.subtitle = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(subtitle);
	}
}
