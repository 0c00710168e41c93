package tv.panda.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;

public final class BitmapUtils {
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final static byte[] decodeBuffer = new byte[1024 * 1024 * 2];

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

    private Matrix rotationMatrix(int degree) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return matrix;
    }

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

    public Bitmap loadScaledBitmap(String imgPath, Size displaySize) {
        Bitmap scaledBitmap = null;

        if (!TextUtils.isEmpty(imgPath) && displaySize != null) {
            Size imgSize = readImageSize(imgPath);
            Size dSize = scaleToFit(displaySize, imgSize);
            Bitmap bitmap = decodeSampledBitmap(imgPath, dSize);
            if (bitmap != null) {
                int degree = readExifRotation(imgPath);

                try {
                    scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix(degree), true);
                } catch (OutOfMemoryError e) {
                    scaledBitmap = null;
                    System.gc();
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();

                }

                if (bitmap != scaledBitmap) {
                    bitmap.recycle();
                }
            }
        }

        return scaledBitmap;
    }
}
