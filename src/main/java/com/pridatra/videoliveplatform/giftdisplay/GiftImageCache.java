/*
 * Stores and finds gift banner images as files in a gift_image folder under the app's private
 * files directory. Saving creates the folder first. Both public calls return a path string, which
 * is empty when the file is absent or saving failed.
 */
package com.pridatra.videoliveplatform.giftdisplay;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import tv.panda.account.util.ImageSaver;

public class GiftImageCache {

    /**
     * Returns the absolute path of the saved file, or "" when the folder cannot be created or
     * ImageSaver reports failure.
     */
    public static String saveGiftImage(Context context, String fileName, Bitmap bitmap) {
        String resultPath = "";
        if (ensureImageDir(context)) {
            if (ImageSaver.saveBitmap(bitmap, getImageDir(context), fileName)) {
                File file = new File(getImageDir(context), fileName);
                resultPath = file.getAbsolutePath();
            }
        }
        return resultPath;
    }

    public static String getGiftImagePath(Context context, String fileName) {
        File file = new File(getImageDir(context), fileName);
        if (file.exists()) {
            return file.getPath();
        } else {
            return "";
        }
    }

    private static boolean ensureImageDir(Context context) {
        File file = new File(getImageDir(context));
        if (!file.exists()) {
            // mkdir creates only this last level, which is enough because getFilesDir already
            // exists.
            return file.mkdir();
        } else {
            return true;
        }
    }

    private static String getImageDir(Context context) {
        File file = context.getFilesDir();
        return file.getPath() + File.separator + "gift_image";
    }

}
