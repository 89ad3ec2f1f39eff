package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements
		ImageLoader.ImageCache {
	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Entries are measured in kilobytes to match the capacity from getDefaultCacheSize.
		return getBitmapSize(key,value);
	}

	public BitmapLruCache() {
		this(getDefaultCacheSize());
	}

	public BitmapLruCache(int sizeInKiloBytes) {
		super(sizeInKiloBytes);
	}

	// Returns a cache size of one eighth of the maximum heap, in kilobytes.
	public static int getDefaultCacheSize() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// Example: a 256 MB heap is 262144 KB, so the cache gets 32768 KB.
		int size = (int) (maxMemory / 1024);
		return size / 8;
	}

	// Measure item size in kilobytes rather than units which is more practical for a bitmap
	// cache
	protected int getBitmapSize(String key,Bitmap bitmap) {
		// Integer division rounds down. A 100x100 bitmap with 400 row bytes is 40000 bytes, which
		// counts as 39 KB. Bitmaps under 1 KB count as zero.
		return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
