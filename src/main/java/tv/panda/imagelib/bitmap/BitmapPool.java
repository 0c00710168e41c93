/*
 * Holds one process-wide Glide bitmap pool behind static methods. The pool is created lazily with
 * a 6 MB limit on first use, or replaced through init, and put, release, get and clear all go
 * through that single instance. Below API 11 it uses Glide's adapter, which keeps no bitmaps.
 */
package tv.panda.imagelib.bitmap;

import android.graphics.Bitmap;
import android.os.Build;

public class BitmapPool {

    private static BitmapPool instance;

    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool;

    private BitmapPool(int maxSize) {
        if (Build.VERSION.SDK_INT >= 11) {
            pool = new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(maxSize);
        } else {
            pool = new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter();
        }
    }

    private static BitmapPool getInstance() {
        if (instance == null) {
            // 默认：当前是6M 这里可以根据实际情况调节大小
            instance = new BitmapPool(6 * 1024 * 1024);
        }
        return instance;
    }

    /**
     * 重新初始化池子
     */
    public static void init(int maxSize) {
        // Replacing the instance means bitmaps held by the previous pool can no longer be reached
        // through these methods.
        instance = new BitmapPool(maxSize);
    }


    /**
     * Add a bitmap to the pool
     * 将位图添加到池中
     */
    public static void release(Bitmap b) {
        put(b);
    }

    public static void put(Bitmap b) {
        getInstance().pool.put(b);
    }

    public static Bitmap get(int width, int height, Bitmap.Config config) {
        return getInstance().pool.get(width, height, config);
    }

    public static void clear() {
        getInstance().pool.clearMemory();
    }

}
