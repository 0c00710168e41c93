/*
 * Caches downloads of single files under the app's external cache folder, tracking each by a
 * caller-chosen key through the shared DownloadManager. getOrDownload is the entry point: it
 * returns a local path when getCachedPath finds a finished download whose file is still present.
 * Otherwise it starts one through startDownload, unless isDownloading reports one already running
 * or waiting, and returns null. All public methods are synchronized on the one singleton, so these
 * checks and the task start cannot interleave between threads. Callers learn of completion only
 * through the PreloadListener, or by calling getOrDownload again later.
 */
package com.pridatra.videoliveplatform.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.UUID;

import tv.panda.live.net.request.SimpleRequest;
import tv.panda.live.server.callback.DownloadCallback;
import tv.panda.live.server.download.DMState;
import tv.panda.live.server.download.DownloadInfo;
import tv.panda.live.server.download.DownloadManager;
import tv.panda.network.download.DownloadNetImpl;

public class PreloadManager {
    /**
     * Subfolder appended to the external cache path. It starts and ends with a separator so it can
     * sit between the cache path and a file name.
     */
    public static final String PRELOAD_SUBDIR = File.separator + "preload" + File.separator;
    private static PreloadManager instance;
    private Context context;

    private PreloadManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used, converted to the application context; contexts passed
     * on later calls are ignored.
     */
    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            context = context.getApplicationContext();
            instance = new PreloadManager(context);
        }
        return instance;
    }

    /**
     * Returns null while nothing usable is stored, even when this very call has just started the
     * download.
     */
    public synchronized String getOrDownload(String key, String url, PreloadListener listener) {
        String local = getCachedPath(key, url);
        if (local == null && !isDownloading(key, url)) {
            startDownload(context, key, url, listener);
        }
        return local;
    }

    /**
     * Lookup goes by key alone. A path is returned only when the state is FINISH, progress is
     * positive and the file exists. If the record shows progress but the file is gone, the task is
     * removed so the next getOrDownload can start it again. Any other unfinished state just yields
     * null.
     */
    public synchronized String getCachedPath(String key, String url) {
        String local = null;
        DownloadInfo di = DownloadManager.getInstance().getDownloadInfo(key);
        if (di != null) {
            DMState dmState = di.getState();
            local = di.getFilePath();
            if (DMState.NONE != dmState && di.getProgress() > 0 && !TextUtils.isEmpty(local)) {
                File localFile = new File(local);
                if (localFile.exists()) {
                    if (DMState.FINISH == di.getState()) {
                        //local file exists and download state is done
                        return local;
                    }
                } else {
                    try {
                        DownloadManager.getInstance().removeTask(key, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public synchronized boolean isDownloading(String key, String url) {
        DownloadInfo di = DownloadManager.getInstance().getDownloadInfo(key);
        if (di != null) {
            // WAITING counts as busy too, so a queued task is not added a second time.
            return DMState.DOWNLOADING == di.getState() || DMState.WAITING == di.getState();
        }
        return false;
    }

    public synchronized void cancelDownload(String key, String url) {
        DownloadManager.getInstance().removeTask(key, true);
    }

    /**
     * When no external cache folder exists, nothing is queued and the listener is never called.
     */
    private synchronized void startDownload(Context context, final String key, final String url, final PreloadListener listener) {
        Pair<String, String> pathPair = buildPathPair(key);
        if (pathPair != null) {
            SimpleRequest request = new SimpleRequest(url);
            // max-age=0 asks caches along the way to revalidate, so a fresh copy is fetched.
            request.addHeader("Cache-Control", "max-age=0");
            request.addHeader("Accept-Encoding", "");
            // The file name comes from the key, not the URL, and the folder is the preload
            // subfolder. The task is registered under the key, which is how the lookups above find
            // it.
            final DownloadInfo info = DownloadManager.getInstance().createDownloadInfo(pathPair.second, pathPair.first, key, request);
            info.setRequest(request);
            DownloadManager.getInstance().addTask(context, info, DownloadNetImpl.getInstance(), new DownloadCallback() {
                @Override
                public void onStart(DownloadInfo info) {
                }

                @Override
                public void onFinish(DownloadInfo info) {
                    if (listener != null) {
                        listener.onDownloaded(key, url, info);
                    }
                }

                @Override
                public void onError(DownloadInfo info, String tag, Exception e) {
                }

                @Override
                public void onProgress(DownloadInfo info) {
                }
            });
        }
    }

    /**
     * Builds a (file name, folder) pair from the given string's last path segment. Example:
     * "a/b/pic.png" gives ("pic.png", "<external cache>/preload/"), and an empty string gets a
     * random UUID name ending in ".temp". Returns null when no external cache folder is available.
     */
    private Pair<String, String> buildPathPair(String url) {
        String fileName = fileNameFromUrl(url);

        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String path = cacheDir.getPath() + PRELOAD_SUBDIR;

        return new Pair<String, String>(fileName, path);
    }

    private static String fileNameFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Without a '/', lastIndexOf is -1, so the whole string becomes the name.
            return url.substring(url.lastIndexOf('/') + 1);
        }
        return UUID.randomUUID().toString() + ".temp";
    }

    public interface PreloadListener {
        public void onDownloaded(String key, String url, DownloadInfo info);
    }
}
