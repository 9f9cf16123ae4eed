/*
 * Checks FinalBitmap configured the way the app configures it. The loading image must appear
 * synchronously when display is called, and the failure image must replace it after the background
 * fetch fails. The failure result arrives through the main looper, so the test polls while idling
 * it.
 */
package com.jaldevex.bolimenhu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture loader as the app uses it: loading picture first, failure picture for a dead address. */
@RunWith(RobolectricTestRunner.class)
public class PictureLoaderTest {

	/**
	 * Returns 0 when nothing is shown; otherwise the resource id Robolectric recorded when the
	 * drawable was created.
	 */
	private static int resOf(ImageView view) {
		Drawable d = view.getDrawable();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void showsFailImageWhenAddressDoesNotAnswer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FinalBitmap fb = FinalBitmap.create(context);
		fb.configDiskCachePath(context.getCacheDir().getPath());
		fb.configMemoryCacheSize(1024 * 1024 * 5);
		fb.configDiskCacheSize(1024 * 1024 * 5);
		fb.configLoadingImage(R.drawable.log_start);
		fb.configLoadfailImage(R.drawable.ic_launcher);
		ImageView imv = new ImageView(context);
		// A loopback address with nothing listening, so the connection fails quickly.
		fb.display(imv, "http://127.0.0.1:1/x.png");
		// Checked immediately, before the looper has run anything posted.
		assertEquals(R.drawable.log_start, resOf(imv));
		// At most 500 passes of 20 ms, which is 10 seconds. Each pass idles the main looper so
		// posted results can apply.
		for (int i = 0; i < 500 && resOf(imv) != R.drawable.ic_launcher; i++) { // 10 s at most
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(R.drawable.ic_launcher, resOf(imv));
	}
}
