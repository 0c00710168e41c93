package cn.com.norvarex.common.task;

import android.content.Context;

import java.io.File;

/**
 * One file to fetch: the url and the path it is kept at. A download is written beside the path
 * and renamed onto it when whole, so a file at the path is a complete one.
 */
public class DownloadTask implements BatchTaskRunner.Skippable {

    private final Context context;
    private final String url;
    private final String path;

    public DownloadTask(Context context, String url, String path) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return new File(path);
    }

    public File getPartFile() {
        return new File(path + ".part");
    }

    public boolean isComplete() {
        return getFile().isFile();
    }

    @Override
    public boolean isSkipped() {
        return isComplete();
    }
}
