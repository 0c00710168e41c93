/*
 * Fetches the PNG and the second (GIF) file of one emoticon into a folder, skipping any file
 * already on disk, and passes each outcome to its listeners. Files are named from the MD5 of their
 * URL, so a repeat request finds the cached copy. pngLoaded and otherLoaded track the two halves;
 * when both are set, the finish listener receives the PNG URL as key. addCallback replays outcomes
 * that are already known to listeners that join late.
 */
package com.pridatra.videoliveplatform.emoji.cache;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import com.pridatra.videoliveplatform.group.http.HttpCallback;
import com.pridatra.videoliveplatform.group.http.HttpManager;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.Md5Utils;

public class EmoticonDownloadTask {

    /**
     * Set only by notifyFileReady; it stays null after a failed or skipped PNG, which addCallback
     * replays as an error.
     */
    private File pngFile;
    private File otherFile;

    /**
     * True once the PNG half is settled, whether it succeeded, failed or had no URI.
     */
    private boolean pngLoaded;
    private boolean otherLoaded;

    private EmojiInfo emoticonBean;
    private String dir;
    private List<EmoticonLoadListener> callbacks = new ArrayList<>();
    private TaskFinishListener finishListener;

    public EmoticonDownloadTask(String dir, EmojiInfo emoticonBean, TaskFinishListener listener, EmoticonLoadListener callback) {
        this.dir = dir;
        this.emoticonBean = emoticonBean;
        this.finishListener = listener;
        if (callback != null) {
            this.callbacks.add(callback);
        }
    }

    /**
     * Null listeners are ignored. A listener added after the PNG was found on disk gets
     * onPngFileReady at once, while one added after a failed PNG download gets onPngError with a
     * fresh exception.
     */
    public void addCallback(EmoticonLoadListener callback) {
        if (callback != null) {
            callbacks.add(callback);
            if (pngLoaded) {
                if (pngFile != null) {
                    callback.onPngFileReady(pngFile);
                } else {
                    callback.onPngError(new Exception());
                }
            }
            if (otherLoaded) {
                if (otherFile != null) {
                    callback.onOtherFileReady(otherFile);
                } else {
                    callback.onOtherError(new Exception());
                }
            }
        }
    }

    /**
     * An empty URI counts as already loaded, so an emoticon with neither a PNG URI nor a GIF name
     * finishes through the final check.
     */
    public void start() {
        if (!TextUtils.isEmpty(emoticonBean.getPngUri())) {
            downloadIfNeeded(emoticonBean.getPngUri());
        } else {
            pngLoaded = true;
        }
        if (!TextUtils.isEmpty(emoticonBean.getGifName())) {
            downloadIfNeeded(emoticonBean.getGifName());
        } else {
            otherLoaded = true;
        }
        checkAllLoaded();
    }

    private void downloadIfNeeded(String url) {
        // Decides which half this download settles; the GIF name also passes through here, so only
        // a name ending in ".png" counts as the PNG.
        final boolean isPng = url.endsWith(".png");
        final String name = buildFileName(url);
        final File file = new File(dir, name);
        // A file already in the folder is reported ready and marked loaded without any request.
        if (!file.exists()) {
            requestDownload(url, new FileDownloadCallback(dir, name) {
                @Override
                public File parseResponse(Response response, int id) throws Exception {
                    // The file from the base parse is announced through onFileCached before
                    // onResponse, so listeners such as the bitmap callback can decode early.
                    File file = super.parseResponse(response, id);
                    if (file != null) {
                        notifyFileCached(file);
                    }
                    return file;
                }

                @Override
                public void onBefore(Request request, int id) {
                }

                @Override
                public void onAfter(int id) {
                    // The loaded flag is set here, while onError and onResponse only notify
                    // listeners.
                    markLoaded(isPng);
                }

                @Override
                public void onError(Call call,
                                    final Exception e, int id) {
                    notifyError(e, isPng);
                }

                @Override
                public void onResponse(File response, int id) {
                    if (response != null) {
                        // Reports the precomputed target path under dir, not the returned File
                        // object.
                        notifyFileReady(file, isPng);
                    } else {
                        notifyError(new Exception("文件下载失败"), isPng);
                    }
                }

            });
        } else {
            notifyFileReady(file, isPng);
            markLoaded(isPng);
        }
    }

    /**
     * Builds the URL's MD5 plus an extension chosen by suffix: a URL ending in "png" gets ".png",
     * one ending in "gif" gets ".gif", and anything else keeps the bare hash.
     */
    private String buildFileName(String url) {
        String name = "";
        String md5 = Md5Utils.md5(url);
        if (!TextUtils.isEmpty(md5)) {
            if (url.endsWith("png")) {
                name = md5 + ".png";
            } else if (url.endsWith("gif")) {
                name = md5 + ".gif";
            } else {
                name = md5;
            }
        }
        return name;
    }

    private void notifyFileCached(File file) {
        for (EmoticonLoadListener callback : callbacks) {
            callback.onFileCached(file);
        }
    }

    private void markLoaded(boolean isPng) {
        if (isPng) {
            pngLoaded = true;
        } else {
            otherLoaded = true;
        }
        checkAllLoaded();
    }

    /**
     * Runs after each markLoaded and once at the end of start(), and calls the finish listener
     * whenever both flags are true.
     */
    protected void checkAllLoaded() {
        if (pngLoaded && otherLoaded) {
            finishListener.onTaskFinished(emoticonBean.getPngUrl());
        }
    }

    private void notifyFileReady(File response, boolean isPng) {
        if (isPng) {
            // Also writes the local path into the shared EmojiInfo, so the bean points at the
            // cached file from then on.
            emoticonBean.setIconUri(response.getAbsolutePath());
            pngFile = response;
        } else {
            emoticonBean.setGifUri(response.getAbsolutePath());
            otherFile = response;
        }
        for (EmoticonLoadListener callback : callbacks) {
            if (isPng) {
                callback.onPngFileReady(response);
            } else {
                callback.onOtherFileReady(response);
            }
        }
    }

    private void notifyError(Exception e, boolean isPng) {
        for (EmoticonLoadListener callback : callbacks) {
            if (isPng) {
                callback.onPngError(e);
            } else {
                callback.onOtherError(e);
            }
        }
    }

    private void requestDownload(String url, HttpCallback callback) {
        HttpManager.newBuilder()
                .url(url)
                .build()
                .enqueue(callback);
    }
}
