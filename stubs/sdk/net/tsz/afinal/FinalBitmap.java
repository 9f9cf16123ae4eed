/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal), which no registry here serves: an image
 * loader that shows a loading picture, then the picture fetched from its address (cached in memory
 * and on disk), or a failure picture when it can't be had. It hands the work on to Universal Image
 * Loader.
 */
package net.tsz.afinal;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures by address into ImageViews. The caches are shared by every instance: the first
 * display sets up the one ImageLoader with this instance's cache settings (again when the
 * application has changed, as between tests).
 */
public class FinalBitmap {

	/** The application context the ImageLoader was set up with. */
	private static Context initedFor;

	private final Context context;
	private String diskCachePath;
	private int memoryCacheSize = 5 * 1024 * 1024;
	private int diskCacheSize = 5 * 1024 * 1024;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCachePath = this.context.getCacheDir().getPath();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	public FinalBitmap configMemoryCacheSize(int size) {
		memoryCacheSize = size;
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		diskCacheSize = size;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	/** Shows the loading picture now and the picture at uri (or the failure picture) when done. */
	public void display(ImageView imageView, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited() && initedFor != context) {
			loader.destroy();
		}
		if (!loader.isInited()) {
			loader.init(configuration());
			initedFor = context;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageOnFail(loadfailImage)
				.showImageForEmptyUri(loadfailImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		loader.displayImage(uri, imageView, options);
	}

	private ImageLoaderConfiguration configuration() {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheSize(memoryCacheSize);
		try {
			File dir = new File(diskCachePath);
			dir.mkdirs();
			builder.diskCache(new LruDiskCache(dir, new HashCodeFileNameGenerator(), diskCacheSize));
		} catch (IOException e) {
			builder.diskCacheSize(diskCacheSize);
		}
		return builder.build();
	}
}
