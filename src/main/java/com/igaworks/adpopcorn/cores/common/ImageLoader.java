/*
 * Displays remote images through two cache levels: a static URL-keyed HashMap of bitmaps and PNG
 * files on external storage written by BitmapDownloadTask. showImage and loadImage both check
 * memory first, then the disk file. Only when both miss do they start a BitmapDownloadTask, after
 * cancelPotentialDownload settles any task already tied to the view. showImage puts the result or
 * a placeholder on an ImageView, while loadImage hands the result to a listener. init should run
 * first to store the context and decode the placeholder bitmaps, which live in the same map under
 * fixed keys.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ImageLoader {

    /**
     * Maps a URL, or a placeholder key, to its Bitmap; BitmapDownloadTask also writes here. Its
     * size is held near 150 only by the eviction step before each download.
     */
    public static HashMap cache = new HashMap();
    public static Context context = null;

    /**
     * Placeholder shown by showImage during a rounded download; it stays null if init was not
     * called or the asset failed to load.
     */
    private static Bitmap loadingBitmap = null;
    private static Bitmap loadingNoRoundBitmap = null;

    /**
     * Returns 32 uppercase MD5 hex digits in the same format as BitmapDownloadTask's cache file
     * names, so downloaded files are found. Returns null if hashing fails, for example on a null
     * str.
     */
    public static String md5Hash(String str) {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());

            byte messageDigest[] = digest.digest();

            hash = String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X",
                    messageDigest[0],
                    messageDigest[1],
                    messageDigest[2],
                    messageDigest[3],
                    messageDigest[4],
                    messageDigest[5],
                    messageDigest[6],
                    messageDigest[7],
                    messageDigest[8],
                    messageDigest[9],
                    messageDigest[10],
                    messageDigest[11],
                    messageDigest[12],
                    messageDigest[13],
                    messageDigest[14],
                    messageDigest[15]);
        } catch (Exception e) {
            ;
        }
        return hash;
    }

    public static void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    public static void init(Context context) {
        ImageLoader.context = context;

        if(cache == null) {
            cache = new HashMap();
        }
        
        AssetManager assets = context.getResources().getAssets();
        
        // Placeholders already in the cache are reused, so a repeated init does not decode the
        // asset again. A failure in either block nulls only that block's placeholder.
        try {
            Bitmap loadingImage = (Bitmap) cache.get("loadingImage");
            
            if(loadingImage != null) {
            	loadingBitmap = loadingImage;
            } else {
            	InputStream is = assets.open("igaworks/res/adpopcorn_loading.png");
		        loadingBitmap = BitmapDownloadTask.toRoundedCorners(BitmapFactory.decodeStream(is));
		        if(is != null) {
		        	is.close();
		        }
		        cache.put("loadingImage", loadingBitmap);
            }
        } catch(Exception e) {
        	loadingBitmap = null;
        }
        
        try {
            Bitmap loadingImage = (Bitmap) cache.get("loadingNoRoundImage");
            
            if(loadingImage != null) {
            	loadingNoRoundBitmap = loadingImage;
            } else {
            	InputStream is = assets.open("igaworks/res/adpopcorn_loading.png");
            	loadingNoRoundBitmap = BitmapFactory.decodeStream(is);
		        if(is != null) {
		        	is.close();
		        }
		        cache.put("loadingNoRoundImage", loadingNoRoundBitmap);
            }
        } catch(Exception e) {
        	loadingNoRoundBitmap = null;
        }
    }

    public static void show(String url, ImageView view) {
        showImage(url, view, true);
    }

    /**
     * On a memory or disk hit the callback runs at once on the calling thread. On a miss it runs
     * later, from the task, and only if the download succeeds. The view is used only to find and
     * cancel a competing task, and every exception is swallowed.
     */
    public static void loadImage(String url, ImageView view, ImageLoadListener callback) {
        try {
            if (cache == null) {
                cache = new HashMap();
            }

            Bitmap bitmap = (Bitmap) cache.get(url);

            if (bitmap == null) {
                bitmap = decodeCachedFile(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
            }

            if (bitmap != null) {
                if (callback != null) {
                    callback.onImageLoaded(bitmap);
                }
            } else {
                if (cancelPotentialDownload(url, view)) {
                    // Once the map holds more than 150 entries, one key is dropped before each new
                    // download. It is whichever key the HashMap iterator yields first, not the
                    // oldest, and it may be a placeholder key. For example, 151 entries drop to
                    // 150 before the download adds its own.
                    if (cache.size() > 150) {
                        try {
                            Set keySet = cache.keySet();
                            Iterator iter = null;
                            if (keySet != null) {
                                iter = keySet.iterator();
                                if (iter != null) {
                                    if (iter.hasNext()) {
                                        String thisKey = (String) iter.next();
                                        cache.remove(thisKey);
                                    }
                                }
                            }
                        } catch (Exception keyE) {
                            ;
                        }
                    }

                    BitmapDownloadTask task = new BitmapDownloadTask(url, view, callback);

                    AsyncDrawable asyncDrawable = new AsyncDrawable(task);

                    task.setAsyncDrawable(asyncDrawable);

                    // From Honeycomb on, plain execute runs tasks one after another, so the
                    // thread-pool executor is named to let several downloads run at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
                    } else {
                        task.execute(new String[]{url});
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Bitmaps are cached unrounded, so when roundCorner is true each display builds a new rounded
     * copy. FIT_XY stretches the image to the view's bounds whether the bitmap was cached or not.
     */
    public static void showImage(String url, ImageView view, boolean roundCorner) {

        try {
            if (cache == null) {
                cache = new HashMap();
            }

            Bitmap bitmap = (Bitmap) cache.get(url);

            if (bitmap == null) {
                bitmap = decodeCachedFile(url);
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
            }

            if (bitmap != null) {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                if (roundCorner) {
                    view.setImageBitmap(BitmapDownloadTask.toRoundedCorners(bitmap));
                } else {
                    view.setImageBitmap(bitmap);
                }
            } else {
                if (cancelPotentialDownload(url, view)) {
                    if (cache.size() > 150) {
                        try {
                            Set keySet = cache.keySet();
                            Iterator iter = null;
                            if (keySet != null) {
                                iter = keySet.iterator();
                                if (iter != null) {
                                    if (iter.hasNext()) {
                                        String thisKey = (String) iter.next();
                                        cache.remove(thisKey);
                                    }
                                }
                            }
                        } catch (Exception keyE) {
                            ;
                        }
                    }

                    view.setScaleType(ImageView.ScaleType.FIT_XY);

                    BitmapDownloadTask task = new BitmapDownloadTask(url, view, roundCorner);

                    AsyncDrawable asyncDrawable = new AsyncDrawable(task);

                    // The placeholder stays until the task's onBitmapLoaded replaces it; a null
                    // placeholder clears the view instead.
                    if (roundCorner) {
                        view.setImageBitmap(loadingBitmap);
                    } else {
                        view.setImageBitmap(loadingNoRoundBitmap);
                    }

                    task.setAsyncDrawable(asyncDrawable);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
                    } else {
                        task.execute(new String[]{url});
                    }
                }
            }
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Decodes the file named by md5Hash(url) at full resolution (inSampleSize 1) in RGB_565, which
     * uses two bytes per pixel instead of four and has no alpha. Returns null when no file exists
     * or decoding fails.
     */
    private static Bitmap decodeCachedFile(String url) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;
            String cacheFilePath = getCacheFilePath(url);
            if (cacheFilePath != null) {
                bitmap = BitmapFactory.decodeFile(cacheFilePath, options);
            }
        } catch (Exception e) {
            ;
        }
        return bitmap;
    }

    /**
     * Finds a task only when the view's current drawable is an AsyncDrawable; any other drawable
     * yields null.
     */
    private static BitmapDownloadTask getDownloadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getDownloadTask();
            }
        }
        return null;
    }

    /**
     * Returns true when a new download is needed: when the view has no task, or after cancelling a
     * task whose pendingUrl is null or different. Returns false only when the view's task already
     * has this URL as its pendingUrl.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        boolean isNeedTask = true;
        BitmapDownloadTask bitmapDownloadTask = getDownloadTask(imageView);

        if (bitmapDownloadTask != null) {
            String pendingUrl = bitmapDownloadTask.pendingUrl;
            if ((pendingUrl == null) || (!pendingUrl.equals(url))) {
                // Cancel previous task
                bitmapDownloadTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                isNeedTask = false;
            }
        }
        return isNeedTask;
    }

    /**
     * Returns the absolute path only if the cache file exists, otherwise null. Every lookup also
     * creates the cache directory if it is missing.
     */
    private static String getCacheFilePath(String url) {

        String localPath = null;
        try {
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/adpopcorn/cache");

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            String fileName = md5Hash(url);

            if (fileName != null && fileName.length() > 0) {

                File cacheFile = new File(cacheDir, fileName);

                if (cacheFile.exists()) {
                    localPath = cacheFile.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            ;
        }

        return localPath;
    }
}
