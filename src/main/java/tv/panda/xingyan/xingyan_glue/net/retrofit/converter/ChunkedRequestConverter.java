/*
 * Wraps another request body converter. The delegate builds the real body, and an anonymous ab
 * subclass forwards both its content type and its writing to that body.
 */
package tv.panda.xingyan.xingyan_glue.net.retrofit.converter;

import f.d_2;

import java.io.IOException;

import okhttp3.ab;
import okhttp3.v;

import retrofit2.Converter;

public class ChunkedRequestConverter<T> implements Converter<T, ab> {

    private final Converter<T, ab> delegate;

    public ChunkedRequestConverter(Converter<T, ab> delegate) {
        this.delegate = delegate;
    }

    @Override
    public ab convert(T value) throws IOException {
        // The delegate runs here, at convert time, so its errors surface before anything is
        // written to the sink.
        final ab realBody = delegate.convert(value);
        return new ab() {
            @Override
            public v contentType() {
                return realBody.contentType();
            }

            @Override
            public void writeTo(d_2 sink) throws IOException {
                realBody.writeTo(sink);
            }
        };
    }
}
