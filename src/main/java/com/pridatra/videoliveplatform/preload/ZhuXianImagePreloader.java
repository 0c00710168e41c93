/*
 * Fills ZhuXianImagesInfo with local paths for two URL lists, tagging each list with a type
 * number, 0 or 1. Each image is looked up by file name in a private folder under the app's files
 * dir. A file already there is registered at once; a missing one is downloaded with HttpManager
 * and registered when the response arrives. The registry is cleared first, so paths from an
 * earlier run disappear, and downloaded paths appear only after preload has returned.
 */
package com.pridatra.videoliveplatform.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.pridatra.videoliveplatform.group.http.BaseFileCallback;
import com.pridatra.videoliveplatform.group.http.HttpManager;
import com.pridatra.videoliveplatform.model.room.ZhuXianImagesInfo;
import com.pridatra.videoliveplatform.util.StringFormatter;

import java.io.File;

public class ZhuXianImagePreloader {

    public static void preload(Context context) {
        ZhuXianImagesInfo.clearDownloadedImagePath();
        preloadImages(context, ZhuXianImagesInfo.spImageUrls, 0);
        preloadImages(context, ZhuXianImagesInfo.mdImageUrls, 1);
    }

    private static void preloadImages(Context context, SparseArray<String> urls, int type) {
        // Each entry has its own try, so one failing URL skips only that image. The SparseArray
        // key becomes the id the path is registered under.
        for (int i = 0; i < urls.size(); i++) {
            try {
                final int id = urls.keyAt(i);
                String url = urls.valueAt(i);
                String name = StringFormatter.getFileName(url);
                String existPath = existingImagePath(context, name);
                if (TextUtils.isEmpty(existPath)) {
                    downloadImage(context, id, url, name, type);
                } else {
                    ZhuXianImagesInfo.addDownloadedImagePath(id, existPath, type);
                }
            } catch (Exception e) {
                Log.w("ZhuXianImagePreloader", "Failed to preload image " + i + " of type " + type, e);
            }
        }
    }

    /**
     * When the folder cannot be created, nothing is downloaded. A failed download is ignored, so
     * that image stays unregistered until the next preload.
     */
    private static void downloadImage(Context context, final int key, String url, final String name, final int type) {
        if (ensureImageDir(context)) {
            HttpManager.newBuilder().url(url).build().enqueue(new BaseFileCallback(getImageDir(context), name) {
                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(File response, int id) {
                    ZhuXianImagesInfo.addDownloadedImagePath(key, response.getAbsolutePath(), type);
                }
            });
        }
    }

    private static String existingImagePath(Context context, String name) {
        File file = new File(getImageDir(context), name);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    private static boolean ensureImageDir(Context context) {
        File dir = new File(getImageDir(context));
        // mkdir creates only the last level, which is enough because the app's files dir already
        // exists.
        return dir.exists() || dir.mkdir();
    }

    private static String getImageDir(Context context) {
        File dir = context.getFilesDir();
        return dir.getPath() + File.separator + "zhuxian_image";
    }
}
