/*
 * Measures and clears the app's on-disk caches on background threads and reports the results on
 * the main thread. fetchCacheSize adds up the files, internal cache, external cache and
 * share_cache directories with computeDirSize, then turns the byte count into text with
 * formatSize. clearCache2 empties those locations and the image cache through clearAllCaches and
 * the hybrid engine. Both hold the listener only through a weak reference, so a callback whose
 * owner has been collected is dropped.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import com.pridatra.videoliveplatform.group.picture.PictureUtils;

import tv.panda.game.GameCenterDownloader;
import tv.panda.hybrid.sdk.HybridEngine;
import tv.panda.utils.DataCleaner;
import tv.panda.utils.FileUtils;
import tv.panda.videoliveplatform.AppServices;

public class CacheManager {
    /**
     * Both methods post these callbacks to the main looper.
     */
    public interface CacheCallback {
        void onCacheSize(String size);
        void onCleanCacheResult(boolean isSuccess);
    }

    public static void fetchCacheSize(AppServices appServices, CacheCallback listener) {
        final Context context = appServices.getApplication();
        final WeakReference<CacheCallback> listenerRef = new WeakReference<>(listener);
        new Thread() {
            @Override
            public void run() {
                // Stays "0KB" when the total is zero or any directory scan throws, because the
                // total is only formatted after all four sums succeed.
                String cacheSize = "0KB";
                long size = 0;
                try {
                    size += computeDirSize(context.getFilesDir());
                    size += computeDirSize(context.getCacheDir());
                    size += computeDirSize(context.getExternalCacheDir());
                    size += computeDirSize(PictureUtils.getPandaSubDir("share_cache"));

                    if (size > 0) {
                        cacheSize = formatSize(size);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String finalCacheSize = cacheSize;
                // The result is posted to the main looper so the listener can touch views; nothing
                // is delivered if the listener has been garbage collected by then.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listenerRef.get() != null) {
                            listenerRef.get().onCacheSize(finalCacheSize);
                        }
                    }
                });
            }
        }.start();
    }

    public static void clearCache2(AppServices appServices, CacheCallback listener) {
        final Context context = appServices.getApplication();
        final WeakReference<CacheCallback> listenerRef = new WeakReference<>(listener);

        GameCenterDownloader.getInstance(context);
        new Thread() {
            @Override
            public void run() {
                boolean isSuccess = false;
                try {
                    clearAllCaches(context);
                    HybridEngine.getInstance().clearCache();
                    // Reached only when the directory cleanup and the hybrid engine cleanup both
                    // return without throwing; any exception reports false.
                    isSuccess = true;
                } catch(Exception e) {
                    e.printStackTrace();
                }
                final boolean finalSuccess = isSuccess;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The WebView is built inside the main-thread runnable because WebView
                        // instances must be created on the UI thread; clearCache(true) also
                        // removes its disk files.
                        new WebView(context).clearCache(true);
                        if (listenerRef.get() != null) {
                            listenerRef.get().onCleanCacheResult(finalSuccess);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The files directory and both cache directories go through DataCleaner.cleanDirectory, while
     * the image cache and share_cache paths go through FileUtils.deleteFile.
     */
    private static void clearAllCaches(Context context) {
        DataCleaner.cleanAppData(context);

        // files directory
        File rootDirectory = context.getFilesDir();
        DataCleaner.cleanDirectory(rootDirectory);

        // internal cache directory
        rootDirectory = context.getCacheDir();
        DataCleaner.cleanDirectory(rootDirectory);

        // external cache directory
        rootDirectory = context.getExternalCacheDir();
        DataCleaner.cleanDirectory(rootDirectory);

        // image cache directory
        rootDirectory = new File(PictureUtils.getImageCacheDir());
        FileUtils.deleteFile(rootDirectory);

        // share_cache directory
        rootDirectory = PictureUtils.getPandaSubDir("share_cache");
        FileUtils.deleteFile(rootDirectory);
    }

    /**
     * Adds the length of every regular file and, for each subdirectory, its own reported length
     * plus the recursive total of its contents. A null or non-directory root counts as zero, which
     * covers getExternalCacheDir returning null.
     */
    private static long computeDirSize(File rootDir) {
        File files[] = null;
        long size = 0;
        if (rootDir != null && rootDir.isDirectory()) {
            files = rootDir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += file.length();
                    size += computeDirSize(file);
                }
            }
        }
        return size;
    }

    /**
     * Picks the largest unit below the next threshold and prints two decimals; for example 1536
     * bytes is 1536 / 1024 = 1.5, giving "1.50KB", and 2,097,152 bytes gives "2.00MB".
     */
    private static String formatSize(long fileS) {
        String fileSizeString = "";
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
