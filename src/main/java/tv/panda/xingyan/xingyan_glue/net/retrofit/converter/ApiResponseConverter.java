/*
 * Turns a response body into the caller's type. The whole body text is read once and passed to
 * gson with a Result type built over Object, and the raw text is stored on that Result. A nonzero
 * errno ends in ApiException; otherwise the data is run back through gson and read as the target
 * type.
 */
package tv.panda.xingyan.xingyan_glue.net.retrofit.converter;

import com.google.gson.f_2;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ad;

import retrofit2.Converter;

import tv.panda.xingyan.xingyan_glue.net.exception.ApiException;
import tv.panda.xingyan.xingyan_glue.net.retrofit.Result;
import tv.panda.xingyan.xingyan_glue.net.utils.Utils;

public class ApiResponseConverter<T> implements Converter<ad, T> {

    private final f_2 gson;
    private final Type type;

    public ApiResponseConverter(f_2 gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ad body) throws IOException {
        String json = body.string();
        Result<Object> result = gson.a(json, Utils.getParameterized(null, Result.class, Object.class));
        result.setJson(json);
        return dealResult(result);
    }

    private T dealResult(Result<Object> result) throws IOException {
        // Any errno other than 0, negative included, counts as failure. The exception keeps the
        // raw JSON and data, so callers can inspect the failed payload.
        if (result.getErrno() != 0) {
            throw new ApiException(result.getErrno(), result.getErrmsg(), result.getJson(), result.getData());
        }
        return gson.a(gson.a(result.getData()), type);
    }
}
