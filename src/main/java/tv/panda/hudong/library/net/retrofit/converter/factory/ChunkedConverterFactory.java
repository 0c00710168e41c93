/*
 * Gives the chunked wrapper only to a parameter that carries both @Body and @Chunked. For any
 * other parameter it returns null, so Retrofit asks the next factory. When it matches, it wraps
 * the converter the later factories would have picked, so the serialization format stays the same.
 */
package tv.panda.hudong.library.net.retrofit.converter.factory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;

import tv.panda.hudong.library.net.retrofit.annotation.Chunked;
import tv.panda.hudong.library.net.retrofit.converter.ChunkedRequestConverter;

/**
 * 分块上传工厂
 */
public class ChunkedConverterFactory extends Converter.Factory {
    public static ChunkedConverterFactory create() {
        return new ChunkedConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        boolean isBody = false;
        boolean isChunked = false;
        for (Annotation annotation : parameterAnnotations) {
            // With |= a flag stays set once any annotation matches, so the order of annotations
            // does not matter.
            isBody |= annotation instanceof Body;
            isChunked |= annotation instanceof Chunked;
        }

        if (!isBody || !isChunked) {
            return null;
        }

        // nextRequestBodyConverter starts after this factory, which keeps it from picking and
        // wrapping itself again.
        Converter<?, RequestBody> delegate =
                retrofit.nextRequestBodyConverter(this, type, parameterAnnotations, methodAnnotations);
        return new ChunkedRequestConverter<>(delegate);
    }
}
