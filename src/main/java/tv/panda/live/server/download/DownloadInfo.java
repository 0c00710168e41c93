package tv.panda.live.server.download;

import java.io.File;

import tv.panda.live.net.request.BaseRequest;
import tv.panda.live.server.listener.DownloadListener;

/**
 * One download task: where the file goes, the request that fetches it, and how far it got.
 */
public class DownloadInfo {

    private final String tag;
    private final String dir;
    private final String fileName;
    private BaseRequest<?> request;
    private DownloadListener listener;
    private volatile DMState state = DMState.NONE;
    private volatile long totalSize;
    private volatile long downloadedSize;

    DownloadInfo(String dir, String fileName, String tag, BaseRequest<?> request) {
        this.dir = dir;
        this.fileName = fileName;
        this.tag = tag;
        this.request = request;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return request == null ? null : request.getUrl();
    }

    public String getFilePath() {
        return new File(dir, fileName).getAbsolutePath();
    }

    public BaseRequest<?> getRequest() {
        return request;
    }

    public void setRequest(BaseRequest<?> request) {
        this.request = request;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DMState getState() {
        return state;
    }

    void setState(DMState state) {
        this.state = state;
    }

    public long getTotalSize() {
        return totalSize;
    }

    void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * From 0 to 1; 0 while the size is unknown.
     */
    public float getProgress() {
        return totalSize <= 0 ? 0f : Math.min(1f, downloadedSize / (float) totalSize);
    }
}
