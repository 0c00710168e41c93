package com.pridatra.videoliveplatform.group.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file sent as a request body that reports how much of it has been written.
 */
public class ProgressRequestBody extends RequestBody {
    public interface ProgressListener {
        void onProgress(long written, long total);
    }

    private final File file;
    private final MediaType contentType;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = MediaType.parse(contentType);
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        Source source = Okio.source(file);
        try {
            long read;
            while ((read = source.read(sink.buffer(), 8192)) != -1) {
                written += read;
                sink.flush();
                if (listener != null) {
                    listener.onProgress(written, total);
                }
            }
        } finally {
            source.close();
        }
    }
}
