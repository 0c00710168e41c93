/*
 * Writes an HTTP response body to a named file in a destination folder, creating the folder if it
 * is missing. While copying, it posts progress fractions to HttpManager's executor. The finally
 * block closes both streams and deletes a file that came out empty or, when the server sent a
 * length, whose size differs from it.
 */
package com.pridatra.videoliveplatform.emoji.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

import com.pridatra.videoliveplatform.group.http.BaseFileCallback;
import com.pridatra.videoliveplatform.group.http.HttpManager;

public abstract class FileDownloadCallback extends BaseFileCallback {

    public FileDownloadCallback(String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
    }

    @Override
    public File saveFile(final Response response, final int id) throws IOException {
        InputStream is = null;
        // The body is copied in 2048-byte chunks.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        File file = null;
        long length = 0;
        try {
            // Declared before the try so the finally block can compare it with the size actually
            // written.
            length = response.body().contentLength();
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            long sum = 0;
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Copied into a final local because the anonymous Runnable can only capture final
                // values; after chunks of 2048 and 1000 bytes of a 3048-byte body, it reports 1.0.
                final long finalSum = sum;
                HttpManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(finalSum * 1.0f / total, total, id);
                    }
                });
            }
            fos.flush();
            // The finally block runs before this return, so the returned File may point to a file
            // it has just deleted.
            return file;
        } finally {
            try {
                response.body().close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
            // drop empty or incomplete downloads
            if (file != null) {
                // An unknown length (-1) cannot be compared with the file size, so only the empty
                // check applies then.
                if (file.length() == 0 || (length >= 0 && file.length() != length)) {
                    file.delete();
                }
            }
        }
    }
}
