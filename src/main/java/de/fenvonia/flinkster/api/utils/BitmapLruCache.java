package de.fenvonia.flinkster.api.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of decoded images for Volley's ImageLoader, limited by the bitmaps' size in bytes.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapLruCache(int maxSizeBytes) {
		super(maxSizeBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Weights each entry by its pixel bytes, so maxSizeBytes bounds the memory used, not the
		// number of images.
		return bitmap.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		// Entries are keyed by the image URL.
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
