package tv.panda.live.server.listener;

import tv.panda.live.server.download.DownloadInfo;

/**
 * Told of a download's progress, on the download thread.
 */
public interface DownloadListener {

    void onStart(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo);

    void onStop(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

    void onFinish(DownloadInfo downloadInfo);
}
