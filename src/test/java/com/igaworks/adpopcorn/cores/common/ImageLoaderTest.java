/*
 * Tests ImageLoader's memory cache, disk cache and size cap with images from the local AdServer's
 * /image. setUp empties the static cache and calls init, which the first test shows stores a
 * placeholder under "loadingImage". show() returns the bitmap that the view holds right after the
 * call, and await polls the cache up to 250 times, 20 ms apart, idling the main looper until the
 * URL's key appears.
 */
package com.igaworks.adpopcorn.cores.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private AdServer server;

	@Before
	public void setUp() throws Exception {
		server = new AdServer(0, new File("example/adserver-data.json"));
		ImageLoader.clearCache();
		ImageLoader.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ImageView view; // the loader holds views weakly

	private Bitmap show(String url) {
		view = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.show(url, view);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static Bitmap await(String url) throws Exception {
		for (int i = 0; i < 250 && !ImageLoader.cache.containsKey(url); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (Bitmap) ImageLoader.cache.get(url);
	}

	@Test
	public void showDownloadsOnceThenHitsMemoryThenTheMd5File() throws Exception {
		// Width and height differ so that each can be checked on its own.
		String url = server.url() + "/image?w=7&h=5";
		Bitmap placeholder = (Bitmap) ImageLoader.cache.get("loadingImage");
		assertNotNull(placeholder);
		// Before the download finishes the view gets the shared placeholder bitmap itself.
		assertSame(placeholder, show(url));
		assertEquals(7, await(url).getWidth());
		assertEquals("900150983CD24FB0D6963F7D28E17F72", ImageLoader.md5Hash("abc"));
		// The downloaded file is stored under adpopcorn/cache on external storage, named by the
		// uppercase hex MD5 of its URL.
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"adpopcorn/cache/" + ImageLoader.md5Hash(url)).exists());

		// With the server stopped, the first show must be served from memory; after clearCache it
		// must come from the MD5-named file; and a bitmap put into the cache takes precedence over
		// that file.
		server.stop();
		assertEquals(5, show(url).getHeight());
		ImageLoader.clearCache();
		assertEquals(7, show(url).getWidth());
		ImageLoader.cache.put(url, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		assertEquals(2, show(url).getWidth());
	}

	@Test
	public void oneEntryIsDroppedOnlyPast150() throws Exception {
		// The fill counts the placeholder that is already cached and pads with null values up to
		// the 150-entry cap.
		while (ImageLoader.cache.size() < 150) {
			ImageLoader.cache.put("k" + ImageLoader.cache.size(), null);
		}
		show(server.url() + "/image?w=1");
		// The size is still 150 once the first image has been added and again after the second, so
		// each new entry past the cap pushes out exactly one old one.
		assertEquals(150, ImageLoader.cache.size());
		await(server.url() + "/image?w=1");
		show(server.url() + "/image?w=2");
		assertEquals(150, ImageLoader.cache.size());
		await(server.url() + "/image?w=2");
	}
}
