/*
 * Helpers for picking and checking local images: an http/https URL test, reading an image's format
 * from its file header, a jpg/jpeg/png whitelist, and resolving a picked content Uri to a file
 * path. The path resolver chains the others: it reads the format with getImageType, checks it with
 * isSupportedImageType, and shows a Toast when the check or the file lookup fails, yet still
 * returns the path.
 */
package tv.panda.live.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;

/**
 * 图片工具类
 */
public final class ImageUtils {

    /**
     * 判断是否HTTP或HTTPS
     */
    public static boolean isHttpOrHttpsUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    /**
     * 得到图片格式的后缀名
     */
    public static String getImageType(String filePath) {
        String imgType = "";
        if (!TextUtils.isEmpty(filePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, so no pixel memory is allocated, but the decoder still
            // fills outMimeType.
            options.inJustDecodeBounds = true;
            options.inTempStorage = new byte[2 * 1024 * 1024];
            try {
                BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                // On memory exhaustion the empty type is returned, which isSupportedImageType then
                // rejects.
                return imgType;
            }
            String type = options.outMimeType;
            if (TextUtils.isEmpty(type)) {
                imgType = "";
            } else {
                try {
                    // Drops the first six characters, the "image/" prefix, so "image/jpeg" gives
                    // "jpeg" and "image/png" gives "png"; a MIME string shorter than six
                    // characters throws, is caught, and leaves the result empty.
                    imgType = type.substring(6, type.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imgType;
    }

    /**
     * 判断jpg,jpeg,png图片后缀名
     */
    public static boolean isSupportedImageType(String imgType) {
        // The suffix match is case-sensitive, so "jpeg" and "png" pass while "JPG" or "webp" do
        // not.
        return !TextUtils.isEmpty(imgType)
                && (imgType.endsWith("jpg") || imgType.endsWith("jpeg") || imgType.endsWith("png"));
    }

    public static String getSelectedImagePath(Context mContext, Uri mUri) {
        String mImagePath = null;
        Uri originalUri = mUri;
        try {
            String[] photo = { MediaStore.Images.Media.DATA };
            // Asks the provider for the file-system path column of the picked Uri; when the cursor
            // is null, the Uri's own path is used instead.
            Cursor cursor = mContext.getContentResolver().query(originalUri, photo, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(photo[0]);
                    // Only the first row is read; an empty cursor makes getString throw, which
                    // lands in the outer catch.
                    cursor.moveToFirst();
                    mImagePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            } else {
                mImagePath = originalUri.getPath();
            }
            String low_path = mImagePath.toLowerCase();
            String imgType = getImageType(mImagePath);
            // The toasts only warn: the path is returned even when the type is wrong or the file
            // is missing, so callers must check it themselves.
            if (isSupportedImageType(imgType)) {
                File file = new File(mImagePath);
                if (!file.exists()) {
                    Toast.makeText(mContext, "选择图片文件出错", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "请选择正确格式jpg,png", Toast.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            // Any failure, including a null path from the provider, shows the same error toast and
            // returns whatever path was read so far, possibly null.
            Toast.makeText(mContext, "选择图片文件出错", Toast.LENGTH_LONG).show();
        }
        return mImagePath;
    }

}
