package tv.panda.live.download;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request.Builder;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files one after another on a named pipe (a worker thread of its own). A request names
 * the URL and the folder and file to write; its listener hears the outcome on the pipe's thread.
 * The file is written to a ".tmp" copy and renamed when complete.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new pipe; a daemon pipe does not keep the process alive.
     */
    public Pipe createPipe(final String name, final boolean daemon) {
        return new Pipe(Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(daemon);
            return thread;
        }));
    }

    public void enqueue(final Request request, Pipe pipe) {
        final Task task = new Task(request);
        pipe.executor.execute(() -> run(task));
    }

    private void run(Task task) {
        Request request = task.getRequest();
        File target = new File(request.getFolder(), request.getFileName());
        File tmp = new File(target.getPath() + ".tmp");
        Response response = null;
        try {
            if (!request.isOverwrite() && target.exists()) {
                request.listener.onComplete(task);
                return;
            }
            File folder = target.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            response = client.newCall(new Builder().url(request.getUrl()).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new java.io.IOException("download failed: " + response.code());
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            target.delete();
            if (!tmp.renameTo(target)) {
                throw new java.io.IOException("cannot write " + target);
            }
            request.listener.onComplete(task);
        } catch (Exception e) {
            tmp.delete();
            request.listener.onError(task, e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    public static final class Pipe {
        private final ExecutorService executor;

        private Pipe(ExecutorService executor) {
            this.executor = executor;
        }
    }

    public static final class Request {
        private final String url;
        private final String folder;
        private final String fileName;
        private final boolean overwrite;
        private final Listener listener;

        public Request(String url, String folder, String fileName, boolean overwrite, Listener listener) {
            this.url = url;
            this.folder = folder;
            this.fileName = fileName;
            this.overwrite = overwrite;
            this.listener = listener;
        }

        public String getUrl() {
            return url;
        }

        public String getFolder() {
            return folder;
        }

        public String getFileName() {
            return fileName;
        }

        public boolean isOverwrite() {
            return overwrite;
        }
    }

    public static final class Task {
        private final Request request;

        private Task(Request request) {
            this.request = request;
        }

        public Request getRequest() {
            return request;
        }
    }

    public interface Listener {

        void onComplete(@NonNull Task task);

        void onError(@NonNull Task task, Exception e);

        /**
         * Hears only what it overrides.
         */
        abstract class SimpleListener implements Listener {
            @Override
            public void onComplete(@NonNull Task task) {
            }

            @Override
            public void onError(@NonNull Task task, Exception e) {
            }
        }
    }
}
