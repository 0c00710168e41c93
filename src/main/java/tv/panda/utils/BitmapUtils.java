package tv.panda.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * Image helpers in two groups. The instance methods load a file image sized for a display:
 * readImageSize reads bounds only, scaleToFit turns them into a target size, decodeSampledBitmap
 * decodes at a power-of-two reduction, and loadScaledBitmap rotates the result by its EXIF
 * orientation. The static methods decode Base64 images, download small images, and save bitmaps as
 * JPEGs in a temp cache folder that is wiped once per process. They also stretch bitmaps and
 * shrink them until their JPEG encoding fits a byte limit. Every file decode uses the one static
 * decodeBuffer as scratch storage.
 */
public final class BitmapUtils {
    /**
     * Pixel dimensions; both fields are fixed at construction.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 2 MB (2097152 bytes) of scratch space handed to BitmapFactory as inTempStorage, allocated
     * once and shared by all file decodes in this class, whatever thread calls them.
     */
    private final static byte[] decodeBuffer = new byte[1024 * 1024 * 2];

    /**
     * With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are allocated.
     * Returns null for an empty path or a thrown error; a file that does not decode leaves both at
     * -1, giving Size(-1, -1).
     */
    private Size readImageSize(String imgPath) {
        Size size = null;
        if (!TextUtils.isEmpty(imgPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = decodeBuffer;
            options.inJustDecodeBounds = true;

            try {
                BitmapFactory.decodeFile(imgPath, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();

                return size;
            } catch (Exception exception) {
                exception.printStackTrace();

                return size;
            }

            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            size = new Size(imageWidth, imageHeight);
        }

        return size;
    }

    // calculate sample size
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        // Doubles the sample size while the halved image stays above the request on both sides, so
        // the decoded image is not smaller than requested. Example: 4000x3000 with a request of
        // 800x600 gives halves of 2000x1500. The sample goes from 1 to 2 (2000>800, 1500>600),
        // then to 4 (1000>800, 750>600), and stops at 4 because 500 is not above 800, decoding
        // 1000x750.
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            try {
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;

                }
            } catch (ArithmeticException e) {

                if (inSampleSize != 1) {
                    inSampleSize = inSampleSize / 2;

                }
            }

        }

        return inSampleSize;
    }

    //scale the image size according to DisplaySize
    private Size scaleToFit(Size displaySize, Size imageSize) {
        // Keeps the aspect ratio using integer division. An image that fits returns the same Size
        // object; otherwise the side that overflows is clamped, and when both overflow it fits the
        // width first and falls back to the height. Example: display 1080x1920 with 4000x3000
        // gives height 1080*3000/4000 = 810, within 1920, so 1080x810. A null argument or a zero
        // dimension throws inside the try and gives null.
        Size dSize = null;
        try {
            if (imageSize.width <= displaySize.width
                    && imageSize.height <= displaySize.height) {
                return imageSize;
            }

            if (imageSize.width > displaySize.width
                    && imageSize.height <= displaySize.height) {
                dSize = new Size(displaySize.width, displaySize.width
                        * imageSize.height / imageSize.width);
            } else if (imageSize.width <= displaySize.width
                    && imageSize.height > displaySize.height) {
                dSize = new Size(displaySize.height
                        * imageSize.width / imageSize.height,
                        displaySize.height);

            } else if (imageSize.width > displaySize.width
                    && imageSize.height > displaySize.height) {
                int tempHeight = displaySize.width * imageSize.height
                        / imageSize.width;
                if (tempHeight <= displaySize.height) {
                    dSize = new Size(displaySize.width, tempHeight);
                } else {
                    dSize = new Size(displaySize.height * imageSize.width
                            / imageSize.height, displaySize.height);

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return dSize;
    }

    //scale the image size according to DisplaySize
    public static Size computeFitSize(Size displaySize, Size imageSize) {
        // Unlike scaleToFit, an image that already fits is scaled up until it meets the display
        // width or height. Example: display 1080x1920 with 540x480 gives height 1080*480/540 =
        // 960, so 1080x960.
        Size dSize = null;
        try {
            if (imageSize.width > displaySize.width
                    && imageSize.height <= displaySize.height) {
                dSize = new Size(displaySize.width, displaySize.width
                        * imageSize.height / imageSize.width);
            } else if (imageSize.width <= displaySize.width
                    && imageSize.height > displaySize.height) {
                dSize = new Size(displaySize.height
                        * imageSize.width / imageSize.height,
                        displaySize.height);

            } else if ((imageSize.width > displaySize.width
                    && imageSize.height > displaySize.height)
                    || (imageSize.width <= displaySize.width
                    && imageSize.height <= displaySize.height)) {
                int tempHeight = displaySize.width * imageSize.height
                        / imageSize.width;
                if (tempHeight <= displaySize.height) {
                    dSize = new Size(displaySize.width, tempHeight);
                } else {
                    dSize = new Size(displaySize.height * imageSize.width
                            / imageSize.height, displaySize.height);

                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return dSize;
    }

    /**
     * The result is not resized to reqSize; it only comes from a power-of-two sample. Example: a
     * 4000x3000 file with reqSize 1080x810 samples at 2 and decodes 2000x1500. Returns null for a
     * null reqSize, an empty path, or a failed decode.
     */
    private Bitmap decodeSampledBitmap(String imgPath, Size reqSize) {
        Bitmap bitmap = null;

        if (reqSize != null && !TextUtils.isEmpty(imgPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = decodeBuffer;
            options.inJustDecodeBounds = true;

            try {
                BitmapFactory.decodeFile(imgPath, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();

                return bitmap;
            } catch (Exception exception) {
                exception.printStackTrace();

                return bitmap;
            }

            options.inSampleSize = calculateInSampleSize(options,
                    reqSize.width, reqSize.height);
            options.inTempStorage = decodeBuffer;
            // RGB_565 uses two bytes per pixel and keeps no alpha, so 2000x1500 takes 6000000
            // bytes instead of 12000000 with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(imgPath, options);
            } catch (OutOfMemoryError e) {
                bitmap = null;
                System.gc();
                e.printStackTrace();

            } catch (Exception exception) {
                exception.printStackTrace();

            }
        }

        return bitmap;
    }

    /**
     * Positive degrees turn clockwise in Android's y-down coordinates.
     */
    private Matrix rotationMatrix(int degree) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return matrix;
    }

    /**
     * Only paths ending in lowercase jpg or jpeg are read, so .JPG or a PNG gives 0. Mirrored and
     * transposed orientations also fall to 0, so only plain 90, 180 and 270 turns are applied.
     */
    private int readExifRotation(String imagePath) {
        int degree = 0;

        if (!TextUtils.isEmpty(imagePath)
                && (imagePath.endsWith("jpg") || imagePath.endsWith("jpeg"))) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(imagePath);
            } catch (IOException e) {
                exif = null;
                e.printStackTrace();
            }

            if (exif != null) {
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                        break;
                }
            }
        }

        return degree;
    }

    /**
     * Returns null for an empty path, a null displaySize, or when any step fails: a null size from
     * readImageSize becomes a null target and then a null decode.
     */
    public Bitmap loadScaledBitmap(String imgPath, Size displaySize) {
        Bitmap scaledBitmap = null;

        if (!TextUtils.isEmpty(imgPath) && displaySize != null) {
            Size imgSize = readImageSize(imgPath);
            Size dSize = scaleToFit(displaySize, imgSize);
            Bitmap bitmap = decodeSampledBitmap(imgPath, dSize);
            if (bitmap != null) {
                int degree = readExifRotation(imgPath);

                try {
                    // The rotation is applied to the sampled bitmap at its decoded size, with
                    // filtering on.
                    scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix(degree), true);
                } catch (OutOfMemoryError e) {
                    scaledBitmap = null;
                    System.gc();
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();

                }

                // createBitmap can return the source itself when nothing changes, as with 0
                // degrees, so the input is recycled only when a new bitmap was made.
                if (bitmap != scaledBitmap) {
                    bitmap.recycle();
                }
            }
        }

        return scaledBitmap;
    }


    private static boolean cacheCleared = false;
    /**
     * 100 * 1024 = 102400 bytes, compared with the response's Content-Length.
     */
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
                    // The SoftReference is read back at once, and btmap then holds the bitmap
                    // strongly.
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
                    // A length of -1, sent when the size is unknown, is under the limit, so such
                    // images are still downloaded.
                    int nNum = conn.getContentLength();
                    // 图片太大不进行下载
                    if (nNum > maxDownloadSize) {
                        return bmImg;
                    }
                    connection = (HttpURLConnection) conn;
                    InputStream is = null;
                    try {
                        is = connection.getInputStream();
                        if (is != null) {
                            bmImg = BitmapFactory.decodeStream(is);
                        }
                    } finally {
                        // The nested finally makes disconnect run even when close throws.
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } finally {
                            connection.disconnect();
                        }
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
            // The flag is set before the delete, so a failed delete is not retried later in the
            // process.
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
        // The folder sits inside the app's internal cache directory.
        String TEMP_BITAMP_DIR = ctx.getCacheDir().getAbsoluteFile() + File.separator + "TEMP_BITAMP_DIRECTORY_NAME";
        // This runs before the null check, so the first call wipes the folder even with a null
        // bitmap.
        clearCacheDir(TEMP_BITAMP_DIR);
        File bitmapFile = null;
        if (bitmap != null) {
            File dirFile = new File(TEMP_BITAMP_DIR);
            if (dirFile.exists() || dirFile.mkdirs()) {
                // If the name is taken by a plain file, that file is deleted and a directory is
                // made in its place.
                if (dirFile.isDirectory() || (dirFile.delete() && dirFile.mkdirs())) {
                    bitmapFile = new File(dirFile, UUID.randomUUID().toString() + ".jpg");
                    try {
                        if (bitmapFile.exists()) {
                            bitmapFile.delete();
                        }
                        bitmapFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(bitmapFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A file created before the failure stays on disk; only the returned path
                        // is dropped.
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
                // Example: a 1000x800 source with 500x200 gives exactly 500x200, halving the width
                // but quartering the height.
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
                // Recycles the target when drawing fails, so its pixels are freed at once.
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
            // Each pass recomputes rate from the latest JPEG size, so the loop runs until the
            // encoded size is within max_byte or a scale fails.
            if (bitmap_byte > max_byte) {
                Bitmap tmp_bitmap = null;
                Bitmap localBitmap = null;
                // In the first pass tmp_bitmap is null, so scaling starts from the caller's
                // bitmap; later passes scale the previous result and then recycle it.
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
                    // The int cast truncates, so a very small bitmap can reach 0 here; scaleBitmap
                    // then returns null and the loop ends.
                    int dest_width = (int) ((double) src_width / Math.sqrt(rate));
                    int dest_height = (int) ((double) src_height / Math.sqrt(rate));
                    localBitmap = scaleBitmap(resource, dest_width, dest_height);
                    if (tmp_bitmap != null && !tmp_bitmap.isRecycled()) {
                        tmp_bitmap.recycle();
                    }
                    if (localBitmap == null) {
                        // A failed scale leaves localBitmap null, so null is returned.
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
