/*
 * Decodes an image file into a bitmap sized for a display area and rotated upright according to
 * its EXIF orientation. decodeRotatedBitmap drives the whole path. getImageSize reads only the
 * header dimensions, and calculateScaledSize fits them inside the target while keeping the aspect
 * ratio. decodeSampledBitmap then does a bounds pass followed by a subsampled decode, and
 * getExifRotationMatrix supplies the rotation applied last. The enabled flag is re-checked between
 * steps, and ImageSize carries width and height from one step to the next.
 */
package tv.panda.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapDecoder {
    /**
     * Starts true and is only read in this class. When false, the size and decode methods return
     * null, and getExifRotationMatrix skips EXIF, so the matrix it returns has no rotation.
     */
    private Boolean enabled = true;

    /**
     * Returns the stored pixel dimensions without allocating pixels, because inJustDecodeBounds
     * makes decodeFile fill only outWidth and outHeight. Returns null for a null path or when
     * disabled.
     */
    public ImageSize getImageSize(String file) {
        if (file == null) {
            return null;
        }
        if(!enabled) {
           return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只获取bitmap的大小，不加载
        options.inJustDecodeBounds = true;
        if (enabled) {
            BitmapFactory.decodeFile(file, options);
            // 原图大小
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            return new ImageSize(imageWidth, imageHeight);
        }
        return null;
    }

    /*
    * 计算压缩倍数
    * 1/N
    * */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                     int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Starts at 1, which means full resolution, and stays there when the image already fits
        // the request in both dimensions.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 计算最大inSampleSize，它总是2的次方
            try {
                // Doubles while both halved dimensions still exceed the request, so the result is
                // a power of two and the decode stays larger than the request in both dimensions.
                // Example: 4000x3000 bounds with a 1000x750 request give halves of 2000x1500;
                // 2000>1000 and 1500>750, so the factor becomes 2; then 1000 is not above 1000, so
                // 2 is returned and the decode is 2000x1500.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            } catch (ArithmeticException e) {
                if (inSampleSize != 1) {
                    inSampleSize /= 2;
                }
            }
        }
        return inSampleSize;
    }


    /**
     * Fits imageSize inside imageViewSize without enlarging it and keeps the aspect ratio. The
     * four branches cover every combination of width and height being over or within the bounds.
     * Any exception, such as one from a null argument, yields null.
     */
    public ImageSize calculateScaledSize(ImageSize imageViewSize,
                                         ImageSize imageSize) {
        try {
            if (imageSize.width <= imageViewSize.width && imageSize.height <= imageViewSize.height) {
                return imageSize;
            }

            // 图片宽高比例大，view宽高比例小(如:平铺上头，下面居中)
            if (imageSize.width > imageViewSize.width && imageSize.height <= imageViewSize.height) {
                // Only the width overflows, so the width is pinned and the height scaled. Example:
                // a 2000x500 image in a 1000x1000 view becomes 1000x250.
                return new ImageSize(
                        imageViewSize.width,
                        imageSize.height * imageViewSize.width / imageSize.width
                );
            }

            //图片宽高比例小，view宽高比例大(如:平铺下头，上面居中)
            if (imageSize.width <= imageViewSize.width && imageSize.height > imageViewSize.height) {
                return new ImageSize(
                        imageSize.width * imageViewSize.height / imageSize.height,
                        imageViewSize.height
                );
            }

            // 图片宽高都大
            if (imageSize.width > imageViewSize.width && imageSize.height > imageViewSize.height) {
                // Both dimensions overflow, so width is matched first, with a fallback to matching
                // height when the scaled height still overflows. Example: 3000x4000 in 1080x1920
                // gives 4000*1080/3000 = 1440, which fits, so the result is 1080x1440.
                int tempHeight = imageSize.height * imageViewSize.width / imageSize.width;
                if (tempHeight <= imageViewSize.height) {
                    return new ImageSize(
                            imageViewSize.width,
                            tempHeight
                    );
                } else {
                    return new ImageSize(
                            imageSize.width * imageViewSize.height / imageSize.height,
                            imageViewSize.height
                    );
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * Reads the file in two passes. The bounds pass fills outWidth and outHeight for
     * calculateInSampleSize; then the real decode, with inJustDecodeBounds cleared, loads the
     * subsampled pixels. Without clearing the flag, the second decodeFile would return no bitmap.
     */
    public Bitmap decodeSampledBitmap(String file, ImageSize reqSize) {
        if (reqSize != null && file != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只获取bitmap的大小，不加载
            options.inJustDecodeBounds = true;
            if (enabled) {
                BitmapFactory.decodeFile(file, options);

                // 计算压缩倍数
                options.inSampleSize = calculateInSampleSize(options, reqSize.width, reqSize.height);

                //  加载经过压缩的bitmap
                options.inJustDecodeBounds = false;
                if(enabled) {
                    return BitmapFactory.decodeFile(file, options);
                }
            }
        }
        return null;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation of 90, 180 or 270 degrees. Unreadable
     * files, missing tags, and mirrored or other orientations all give 0 degrees, so an identity
     * matrix comes back rather than null.
     */
    public Matrix getExifRotationMatrix(String file) {
        ExifInterface exif = null;
        int degree = 0;
        try {
            if (enabled) {
                exif = new ExifInterface(file);
            }
        } catch (IOException e) {
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
            );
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
        Matrix m = new Matrix();
        m.postRotate(degree);
        return m;
    }

    /**
     * The order matters: dimensions must be known before scaling, and sampling happens before
     * rotation so the rotated copy is made from the smaller bitmap. The scaled size uses the
     * unrotated header dimensions.
     */
    public Bitmap decodeRotatedBitmap(String file, ImageSize displaySize) {
        if (file != null && displaySize != null && enabled) {
            ImageSize imSize = getImageSize(file);
            if (enabled) {
                ImageSize dSize = calculateScaledSize(displaySize, imSize);
                if (enabled) {
                    Bitmap bm1 = decodeSampledBitmap(file, dSize);
                    if (enabled && bm1 != null) {
                        // createBitmap can hand back the source itself, so bm1 is recycled only
                        // when a distinct copy came back. The caller owns the returned bitmap.
                        Bitmap bm2 = Bitmap.createBitmap(bm1, 0, 0, bm1.getWidth(),
                                bm1.getHeight(), getExifRotationMatrix(file), true);
                        if (bm1 != bm2) {
                            if (bm1 != null) {
                                bm1.recycle();
                            }
                        }
                        return bm2;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Immutable width and height pair passed between the sizing and decoding steps.
     */
    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
