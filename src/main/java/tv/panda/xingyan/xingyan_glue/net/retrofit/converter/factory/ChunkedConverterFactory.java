/*
 * Supplies a request body converter only for a parameter marked with both Body and Chunked. The
 * actual conversion comes from the next factory in Retrofit's chain and is wrapped in
 * ChunkedRequestConverter. For any other parameter it returns null, so Retrofit moves on to later
 * factories. This factory must therefore be registered before the one that does the real
 * conversion.
 */
package tv.panda.xingyan.xingyan_glue.net.retrofit.converter.factory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ab;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;

import tv.panda.xingyan.xingyan_glue.net.retrofit.annotation.Chunked;
import tv.panda.xingyan.xingyan_glue.net.retrofit.converter.ChunkedRequestConverter;

public class ChunkedConverterFactory extends Converter.Factory {
    public static ChunkedConverterFactory create() {
        return new ChunkedConverterFactory();
    }

    @Override
    public Converter<?, ab> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                  Annotation[] methodAnnotations, Retrofit retrofit) {
        boolean isBody = false;
        boolean isChunked = false;
        // The flags are ORed across the whole array, so neither the order of the annotations nor
        // duplicates change the result.
        for (Annotation annotation : parameterAnnotations) {
            isBody |= annotation instanceof Body;
            isChunked |= annotation instanceof Chunked;
        }

        if (isBody && isChunked) {
            Converter<?, ab> delegate = retrofit.nextRequestBodyConverter(this, type, parameterAnnotations, methodAnnotations);
            return new ChunkedRequestConverter<>((Converter<Object, ab>) delegate);
        } else {
            return null;
        }
    }
}
