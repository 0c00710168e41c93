package tv.panda.live.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {
  /**
   * @param maxSize for caches that do not override {@link #sizeOf}, this is the maximum number of
   *                entries in the cache. For all other caches, this is the maximum sum of the sizes of the entries
   *                in this cache.
   */
  public BitmapLruCache(int maxSize) {
    super(maxSize);
  }

  /**
   * Entries are sized in bytes, so maxSize is a byte budget rather than an entry count. For
   * example, a 100x100 ARGB_8888 bitmap costs 40000.
   */
  @Override
  protected int sizeOf(String key, Bitmap bitmap) {
    final int bitmapSize;
    // Older platforms lack getByteCount, so row stride times height gives the same figure.
    bitmapSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount()
        : bitmap.getRowBytes() * bitmap.getHeight();
    return bitmapSize;
  }

  public Bitmap getBitmap(String url) {
    return get(url);
  }

  public void putBitmap(String url, Bitmap bitmap) {
    put(url, bitmap);
  }
}
