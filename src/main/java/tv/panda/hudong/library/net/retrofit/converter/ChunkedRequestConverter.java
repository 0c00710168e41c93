/*
 * Wraps another request body converter. The wrapper passes on only the delegate's content type and
 * written bytes, and leaves the content length at the RequestBody default.
 */
package tv.panda.hudong.library.net.retrofit.converter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import retrofit2.Converter;

/**
 * 分块请求上传
 */
public class ChunkedRequestConverter<T> implements Converter<T, RequestBody> {
    private final Converter<T, RequestBody> delegate;

    public ChunkedRequestConverter(Converter<T, RequestBody> delegate) {
        this.delegate = delegate;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // The wrapper does not report a content length, so the body is sent chunked
        return new RequestBody() {
            // The delegate converts when the wrapper is built inside convert, so a conversion
            // failure is thrown from convert and not later while writing.
            private final RequestBody realBody = delegate.convert(value);

            @Override
            public MediaType contentType() {
                return realBody.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                realBody.writeTo(sink);
            }
        };
    }
}
