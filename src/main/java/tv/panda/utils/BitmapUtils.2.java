package tv.panda.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class BitmapUtils {

    private static boolean cacheCleared = false;
    private static int maxDownloadSize = 100 * 1024;

    /**
     * Returns null for an empty string, invalid Base64 or bytes that do not decode as an image.
     * inSampleSize 1 decodes at full resolution.
     */
    public static Bitmap decodeBase64Bitmap(String drawImgBase64) {
        InputStream is = null;
        byte[] imgByte = null;
        Bitmap btmap = null;
        if (!TextUtils.isEmpty(drawImgBase64)) {
            try {
                try {
                    imgByte = Base64.decode(drawImgBase64, Base64.DEFAULT);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = 1;
                    is = new ByteArrayInputStream(imgByte);
                    SoftReference<Bitmap> softRef = new SoftReference<>(BitmapFactory.decodeStream(is, null, opts));
                    btmap = softRef.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return btmap;
    }

    /**
     * Returns null on any failure, including a non-HTTP URL, where the cast to HttpURLConnection
     * throws.
     */
    public static Bitmap downloadBitmap(String imageURL) {
        Bitmap bmImg = null;
        try {
            URL urlImage = new URL(imageURL);
            HttpURLConnection connection;
            URLConnection conn = urlImage.openConnection();
            if (conn != null) {
                // Only downloads when the response carries a Date header; getDate() is 0
                // otherwise.
                if (conn.getDate() > 0) {
                    int nNum = conn.getContentLength();
                    // 图片太大不进行下载
                    if (nNum > maxDownloadSize) {
                        return bmImg;
                    }
                    connection = (HttpURLConnection) conn;
                    InputStream is = connection.getInputStream();
                    if (is != null) {
                        bmImg = BitmapFactory.decodeStream(is);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmImg;
    }

    /**
     * Wipes the temp directory at most once per process, on the first save. Files left by an
     * earlier run are removed, and files saved later in this run are kept. Synchronized so two
     * first callers cannot both wipe.
     */
    private synchronized static void clearCacheDir(String path) {
        if (!cacheCleared) {
            cacheCleared = true;
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                FileUtils.deleteDirectory(file);
            }
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG under a random UUID name and returns its absolute
     * path. Returns null for a null bitmap or any write failure.
     */
    public static String saveBitmapToCache(Context ctx, Bitmap bitmap) {
        String TEMP_BITAMP_DIR = ctx.getCacheDir().getAbsoluteFile() + File.separator + "TEMP_BITAMP_DIRECTORY_NAME";
        clearCacheDir(TEMP_BITAMP_DIR);
        File bitmapFile = null;
        if (bitmap != null) {
            File dirFile = new File(TEMP_BITAMP_DIR);
            if (dirFile.exists() || dirFile.mkdirs()) {
                if (dirFile.isDirectory() || !dirFile.delete() || !dirFile.mkdirs()) {
                    bitmapFile = new File(dirFile, UUID.randomUUID().toString() + ".jpg");
                    try {
                        if (bitmapFile.exists()) {
                            bitmapFile.delete();
                        }
                        bitmapFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(bitmapFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmapFile = null;
                    }
                }
            }
        }
        if (bitmapFile != null) {
            return bitmapFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Stretches the whole source to exactly dest_width x dest_height without keeping the aspect
     * ratio. RGB_565 drops the alpha channel. A zero or negative size makes createBitmap throw, so
     * null is returned.
     */
    public static Bitmap scaleBitmap(Bitmap resource, int dest_width, int dest_height) {
        Bitmap localBitmap = null;
        if (resource != null) {
            try {
                localBitmap = Bitmap.createBitmap(dest_width, dest_height,
                        Bitmap.Config.RGB_565);
                Canvas localCanvas = new Canvas(localBitmap);
                localCanvas
                        .drawBitmap(
                                resource,
                                new Rect(0, 0, resource.getWidth(), resource
                                .getHeight()), new Rect(0, 0, dest_width,
                                dest_height), null);

            } catch (Exception e) {
                e.printStackTrace();
                if (localBitmap != null) {
                    localBitmap.recycle();
                    localBitmap = null;
                }
            }
        }
        return localBitmap;

    }

    /**
     * Size here is the full-quality JPEG byte count, not memory use. A bitmap already within
     * max_byte is returned as is. Returns null if a scaling step fails.
     */
    public static Bitmap compressToMaxSize(Bitmap resource, long max_byte) {
        if (resource == null) {
            return null;
        } else {
            long bitmap_byte = getBitmapByteSize(resource);
            if (bitmap_byte > max_byte) {
                Bitmap tmp_bitmap = null;
                Bitmap localBitmap = null;
                do {
                    tmp_bitmap = localBitmap;
                    if (tmp_bitmap != null) {
                        // Only intermediate bitmaps made by this loop are recycled; the caller's
                        // original resource is never recycled here.
                        resource = tmp_bitmap;
                    }
                    // 为节省时间,使用scale系数
                    float rate = (float) bitmap_byte / (float) max_byte * 1.3F;
                    // Each side is divided by sqrt(rate), so the area shrinks by rate. Example:
                    // 400 KB with a 100 KB limit gives rate 5.2 and sqrt about 2.28, so 1000x800
                    // becomes 438x350. The 1.3 factor overshoots so fewer passes are needed.
                    int src_width = resource.getWidth();
                    int src_height = resource.getHeight();
                    int dest_width = (int) ((double) src_width / Math.sqrt(rate));
                    int dest_height = (int) ((double) src_height / Math.sqrt(rate));
                    localBitmap = scaleBitmap(resource, dest_width, dest_height);
                    if (tmp_bitmap != null && !tmp_bitmap.isRecycled()) {
                        tmp_bitmap.recycle();
                    }
                    if (localBitmap == null) {
                        break;
                    }
                    bitmap_byte = getBitmapByteSize(localBitmap);
                } while (bitmap_byte > max_byte);

                return localBitmap;
            }
        }
        return resource;
    }

    /**
     * Encodes the whole bitmap to JPEG on every call, so it costs a full compression. Returns 0
     * for null or recycled bitmaps.
     */
    public static long getBitmapByteSize(Bitmap resource) {
        long bitmap_byte = 0L;
        if (resource != null && !resource.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            bitmap_byte = baos.toByteArray().length;
        }
        return bitmap_byte;
    }
}
