package cn.com.norvarex.common.task;

import cn.com.norvarex.SdkCore;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Downloads the SDK's media files one after another through the platform's HTTP client.
 */
public class MediaLoader extends BatchTaskRunner<DownloadTask, File> {

    private final SdkCore core;

    public MediaLoader(SdkCore core) {
        this.core = core;
    }

    public boolean download(List<DownloadTask> tasks, TaskListener<DownloadTask, File> listener) {
        return execute(tasks, listener);
    }

    @Override
    protected File process(DownloadTask task) throws Throwable {
        HttpResponse response = core.getHttpClient().executeSync(RequestFactory.get(task.getUrl()));
        if (response == null || !response.isSuccessful() || response.getContent() == null) {
            throw new IOException("download failed: " + task.getUrl()
                    + (response == null ? "" : " (" + response.getStatusCode() + ")"));
        }
        File part = task.getPartFile();
        File parent = part.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = response.getContent();
        OutputStream out;
        try {
            out = new FileOutputStream(part);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        File file = task.getFile();
        if (!part.renameTo(file)) {
            throw new IOException("cannot move " + part + " to " + file);
        }
        return file;
    }

    public void destroy() {
        cancel();
    }
}
