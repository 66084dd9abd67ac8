/*
 * Downloads one image over HTTP on an AsyncTask worker thread and writes it as a PNG to a disk
 * cache on external storage. On the UI thread it puts the result in ImageLoader.cache, then either
 * hands it to an ImageLoadListener or sets it on an ImageView, optionally with rounded corners.
 * ImageLoader builds each task, pairs it with an AsyncDrawable through setAsyncDrawable, then
 * executes it with the URL as the only parameter. The disk file name uses the same uppercase MD5
 * hex format as ImageLoader.md5Hash, so later lookups find the file.
 */
package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BitmapDownloadTask extends AsyncTask {

    /**
     * Held weakly so a pending download does not keep the ImageView reachable. Once the view is
     * collected, get() returns null and onBitmapLoaded applies nothing.
     */
    private WeakReference imageViewRef;
    public String url;
    /**
     * Read by ImageLoader.cancelPotentialDownload: a task whose pendingUrl equals the new
     * request's URL is kept, and any other task is cancelled.
     */
    public String pendingUrl;
    private boolean roundCorners;
    private ImageLoadListener callback;
    /**
     * True for the listener constructor and false for the ImageView constructor; it picks which
     * branch of onBitmapLoaded delivers the result.
     */
    private boolean useCallback;

    /**
     * Must be set through setAsyncDrawable before onPostExecute runs in ImageView mode, because
     * getDownloadTask reads from it.
     */
    private AsyncDrawable asyncDrawable;

    /**
     * Listener mode: the result is cached and passed to callback only when it is non-null, so a
     * failed or cancelled download never calls the listener.
     */
    public BitmapDownloadTask(String url, ImageView imageView, ImageLoadListener callback) {
        this.url = url;
        this.imageViewRef = new WeakReference(imageView);
        this.callback = callback;
        this.useCallback = true;
    }
    
    public BitmapDownloadTask(String url, ImageView imageView, boolean roundCorners) {
    	this.url = url;
    	this.imageViewRef = new WeakReference(imageView);
    	this.roundCorners = roundCorners;
    	this.callback = null;
    	this.useCallback = false;  
    }

    /**
     * Runs on the worker thread. It waits at most 3000 ms to connect and 5000 ms between reads. A
     * non-200 status, a missing entity or any exception returns null, and an exception also aborts
     * the request.
     */
    static Bitmap downloadBitmap(String url) {
        final HttpClient client = new DefaultHttpClient();
        final HttpGet getRequest = new HttpGet(url);

        HttpParams httpParameters = client.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);

        Bitmap bitmap = null;
        InputStream inputStream = null;

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + url);
                return bitmap;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {

                    inputStream = entity.getContent();

                    // Decoding goes through SkipInputStream, so skips the decoder asks for are
                    // completed even when the network stream returns short skips.
                    bitmap = BitmapFactory.decodeStream(new SkipInputStream(inputStream));

                    saveBitmapToCache(url, bitmap);

                } finally {
                    // Closing the stream and consuming the entity release the connection even when
                    // decoding or saving throws.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }

        } catch (Exception e) {
            getRequest.abort();
            bitmap = null;
        }

        return bitmap;
    }
    
    /**
     * Reads the task from this task's own AsyncDrawable, not from the view's drawable. A null
     * view, as after the weak reference is cleared, yields null, which fails the identity check in
     * onBitmapLoaded.
     */
    private BitmapDownloadTask getDownloadTask(ImageView imageView) {

        if (imageView != null) {
            return asyncDrawable.getDownloadTask();
        }

        return null;
    }

    protected Bitmap downloadInBackground(String... params) {
        String url = params[0];
        return downloadBitmap(url);
    }

    /*
         *  Once the image is downloaded, associates it to the imageView
         */
    protected void onBitmapLoaded(Bitmap bitmap) {
        // A cancelled task treats its result as null, so the view gets nothing new and listener
        // mode delivers nothing.
        if (isCancelled()) {
            bitmap = null;
        }
        
        if (! useCallback) {
        	if (imageViewRef != null) {
        		ImageView image = (ImageView) imageViewRef.get();
        		BitmapDownloadTask bitmapDownloaderTask = getDownloadTask(image);
        		
        		if (this == bitmapDownloaderTask) {
        			// Stores the result under its URL even when it is null. HashMap accepts null
        			// values, and a null entry makes ImageLoader's cache.get miss, so it falls
        			// back to disk or a new download.
        			ImageLoader.cache.put(url, bitmap);
        			
        			if (bitmap != null) {
        				try {
        					// The view's tag decides whether to update it: a null tag, or one
        					// equal to url, sets the image, while a different URL leaves the view
        					// alone. A tag that is not a String throws ClassCastException, and the
        					// catch below sets the image anyway.
        					String savedUrl = (String) image.getTag();
        					
        					if (savedUrl != null) {
        						if (savedUrl == null || savedUrl.equals(url)) {
        							if(roundCorners){
        								image.setImageBitmap(toRoundedCorners(bitmap));
        							} else {
        								image.setImageBitmap(bitmap);
        							}
        						}
        					} else {
        						if(roundCorners){
        							image.setImageBitmap(toRoundedCorners(bitmap));
        						} else {
        							image.setImageBitmap(bitmap);
        						}
        					}
        				} catch (Exception getImageViewE) {
        					if(roundCorners){
        						image.setImageBitmap(toRoundedCorners(bitmap));
        					} else {
        						image.setImageBitmap(bitmap);
        					}
        				}
        			}
        		}
        	} else {
        		if (bitmap != null) {
        			ImageLoader.cache.put(url, bitmap);
        		}
        	}
        } else {
        	
        	if (bitmap != null) {
        		ImageLoader.cache.put(url, bitmap);
        		if (callback != null) {
        			callback.onImageLoaded(bitmap);
        		}
        	}
        }
    }

    /**
     * @param asyncDrawable the asyncDrawable to set
     */
    public void setAsyncDrawable(AsyncDrawable asyncDrawable) {
        this.asyncDrawable = asyncDrawable;
    }

	@Override
    protected Object doInBackground(Object... params) {
	    // The cast works because ImageLoader executes with new String[]{url}, so the runtime type
	    // of the varargs array is String[]; a plain Object[] would throw ClassCastException.
	    return this.downloadInBackground((String[])params);
    }

	@Override
    protected void onPostExecute(Object result) {
		this.onBitmapLoaded((Bitmap)result);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size and leaves the input untouched. It paints a
     * rounded rectangle with a 15 px corner radius as an opaque mask, then SRC_IN draws the source
     * only inside that mask, so the four corners stay transparent.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap) {
        
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, 15, 15, paint);     

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        return output;
    }
    
    /**
     * Writes to <external storage>/adpopcorn/cache/<MD5 hex of url>, creating the directory if
     * needed and replacing any existing file. Every failure is swallowed, so a missing disk copy
     * only costs a later re-download.
     */
    private static void saveBitmapToCache(String url, Bitmap bitmap) {
    	
    	OutputStream os = null;
    	
    	try {
    		
    		File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/adpopcorn/cache");
    		
    		if(! cacheDir.exists()) cacheDir.mkdirs();

    		String fileName = toCacheFileName(url);
    		
    		if(fileName != null && fileName.length() > 0) {
    			
    			File storeFile = new File(cacheDir, fileName);
    			
    			if(storeFile.exists()) {
    				storeFile.delete();
    				storeFile.createNewFile();
    			}
    			
    			os = new FileOutputStream(storeFile);
    			
    			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    		}
    		
    	} catch(Exception e) {
    		;
    	} finally {
    		try{
				os.close();
			}catch(Exception e){}
    	}
    }
    
    /**
     * Formats the 16 MD5 bytes of the URL's default-charset bytes as 32 uppercase hex digits. %02X
     * prints a byte as its unsigned value, so -1 becomes FF and 10 becomes 0A. The result must
     * match ImageLoader.md5Hash, which finds these files; it is null if hashing fails.
     */
    private static String toCacheFileName(String url) {
    	
    	String result = null;
    	
    	try {
    		MessageDigest digest = MessageDigest.getInstance("MD5");
    		digest.update(url.getBytes());

    		byte messageDigest[] = digest.digest();

    		result = String.format(
    				"%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X",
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

    	} catch(Exception e) {
    		;
    	}
    	
    	return result;
    }
}
