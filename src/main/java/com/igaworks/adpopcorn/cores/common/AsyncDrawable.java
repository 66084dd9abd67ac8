package com.igaworks.adpopcorn.cores.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

/**
 * Wrapper class to hold the current asynchronous task on a reference. This will be used to distinguish pending tasks
 * for ImageView elements.
 */
class AsyncDrawable extends ColorDrawable {

    /**
     * Weak, so the drawable never keeps a finished or abandoned task alive; getDownloadTask
     * returns null once the task is collected.
     */
    private final WeakReference taskReference;

    public AsyncDrawable(BitmapDownloadTask bitmapDownloadTask) {
        super(Color.TRANSPARENT);
        this.taskReference = new WeakReference(bitmapDownloadTask);
    }

    public BitmapDownloadTask getDownloadTask() {
        return (BitmapDownloadTask) taskReference.get();
    }
}
