package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;

/**
 * Told of an image that ImageLoader.loadImage found or downloaded.
 */
public interface ImageLoadListener {
	void onImageLoaded(Bitmap bitmap);
}
