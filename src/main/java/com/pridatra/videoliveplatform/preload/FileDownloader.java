package com.pridatra.videoliveplatform.preload;

import com.pridatra.videoliveplatform.group.http.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file on the calling thread (the preloaders run off the main thread); a failed or
 * partial download leaves no file.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    public boolean downloadFile(String url, File file) {
        Response response = null;
        try {
            response = HttpManager.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
