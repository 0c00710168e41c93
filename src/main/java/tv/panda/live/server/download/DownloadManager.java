package tv.panda.live.server.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import okhttp3.Response;
import okhttp3.ResponseBody;

import tv.panda.live.net.api.NetApi;
import tv.panda.live.net.download.DownloadNet;
import tv.panda.live.net.request.BaseRequest;
import tv.panda.live.server.callback.DownloadCallback;
import tv.panda.live.server.listener.DownloadListener;

/**
 * Downloads files in the background, three at a time, keeping each task under its tag (most
 * callers use the URL) until it is removed. The file is written to a ".tmp" copy first and
 * renamed when complete. Tasks live in memory only.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private ExecutorService executor;
    private Context appContext;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public DownloadInfo getDownloadInfo(String tag) {
        return tag == null ? null : tasks.get(tag);
    }

    public DownloadInfo createDownloadInfo(String dir, String fileName, String tag, BaseRequest<?> request) {
        DownloadInfo info = new DownloadInfo(dir, fileName, tag, request);
        tasks.put(tag, info);
        return info;
    }

    public DownloadInfo createTask(String dir, String fileName, String url, BaseRequest<?> request) {
        return createDownloadInfo(dir, fileName, url, request);
    }

    /**
     * Stops the task and forgets it; deleteFile also removes what it downloaded.
     */
    public void removeTask(String tag, boolean deleteFile) {
        if (tag == null) {
            return;
        }
        Future<?> future = running.remove(tag);
        if (future != null) {
            future.cancel(true);
        }
        DownloadInfo info = tasks.remove(tag);
        if (info != null) {
            info.setState(DMState.NONE);
            if (deleteFile) {
                new File(info.getFilePath()).delete();
                new File(info.getFilePath() + ".tmp").delete();
            }
        }
    }

    /**
     * Stops the task's download and keeps what it has; adding the task again starts it over.
     */
    public void pauseTask(String tag) {
        if (tag == null) {
            return;
        }
        Future<?> future = running.remove(tag);
        if (future != null) {
            future.cancel(true);
        }
        DownloadInfo info = tasks.get(tag);
        if (info != null && info.getState() != DMState.FINISH) {
            info.setState(DMState.PAUSE);
        }
    }

    public void addTask(Context context, DownloadInfo info, DownloadNet net, DownloadCallback callback) {
        submit(context, info, net, callback);
    }

    /**
     * Downloads through the anchor client; the task's listener is told how it goes.
     */
    public void startDownload(Context context, DownloadInfo info, final NetApi net) {
        submit(context, info, new DownloadNet() {
            @Override
            public Response download(Context c, String url, Map<String, List<String>> queryParams, Map<String, String> headerParams) {
                return net.getRawResponseFor(c, url, queryParams, headerParams);
            }
        }, null);
    }

    private void submit(final Context context, final DownloadInfo info, final DownloadNet net, final DownloadCallback callback) {
        start();
        tasks.put(info.getTag(), info);
        info.setState(DMState.WAITING);
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                download(context != null ? context : appContext, info, net, callback);
            }
        }, null) {
            @Override
            protected void done() {
                synchronized (running) {
                    if (running.get(info.getTag()) == this) {
                        running.remove(info.getTag());
                    }
                }
            }
        };
        synchronized (running) {
            running.put(info.getTag(), task);
        }
        executor.execute(task);
    }

    private void download(Context context, DownloadInfo info, DownloadNet net, DownloadCallback callback) {
        DownloadListener listener = info.getListener();
        info.setState(DMState.DOWNLOADING);
        if (callback != null) callback.onStart(info);
        if (listener != null) listener.onStart(info);
        BaseRequest<?> request = info.getRequest();
        Response response = null;
        try {
            response = net.download(context, info.getUrl(), null,
                    request == null ? null : request.getHeaders().map);
            ResponseBody body = response == null ? null : response.body();
            if (response == null || !response.isSuccessful() || body == null) {
                throw new java.io.IOException("download failed: "
                        + (response == null ? "no response" : response.code()));
            }
            info.setTotalSize(body.contentLength());
            File target = new File(info.getFilePath());
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File tmp = new File(target.getPath() + ".tmp");
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        info.setState(DMState.PAUSE);
                        if (listener != null) listener.onStop(info);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    info.setDownloadedSize(done);
                    if (callback != null) callback.onProgress(info);
                    if (listener != null) listener.onProgress(info);
                }
            } finally {
                out.close();
                in.close();
            }
            if (info.getTotalSize() <= 0) {
                info.setTotalSize(info.getDownloadedSize());
            }
            target.delete();
            if (!tmp.renameTo(target)) {
                throw new java.io.IOException("cannot write " + target);
            }
            info.setState(DMState.FINISH);
            if (callback != null) callback.onFinish(info);
            if (listener != null) listener.onFinish(info);
        } catch (Exception e) {
            if (Thread.currentThread().isInterrupted() || (e instanceof java.io.InterruptedIOException
                    && !(e instanceof java.net.SocketTimeoutException))) {
                info.setState(DMState.PAUSE);
                if (listener != null) listener.onStop(info);
                return;
            }
            info.setState(DMState.ERROR);
            if (callback != null) callback.onError(info, e.getMessage(), e);
            if (listener != null) listener.onError(info, e.getMessage(), e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
