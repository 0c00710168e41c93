package tv.panda.live.server.callback;

import tv.panda.live.server.download.DownloadInfo;

/**
 * Told of a download task's progress, on the download thread.
 */
public interface DownloadCallback {

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onError(DownloadInfo info, String errorMsg, Exception e);

    void onFinish(DownloadInfo info);
}
