/*
 * Rebuilds ParcelItem objects for Android's Parcelable mechanism: createFromParcel delegates to
 * the ParcelItem(Parcel) constructor, and newArray allocates a null-filled ParcelItem array of the
 * given size.
 */
package com.igaworks.adpopcorn.cores.common;

import android.os.Parcel;
import android.os.Parcelable;

class ItemParcelCreator implements Parcelable.Creator {

    public ParcelItem newItem(Parcel p) {
        return new ParcelItem(p);
    }

    public ParcelItem[] newItemArray(int size) {
        return new ParcelItem[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return this.newItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newItemArray(size);
    }
}
