/*
 * Turns a response body into the declared type in two passes. The whole text is first parsed as a
 * Result envelope with untyped data. A nonzero errno raises an ApiException carrying the code,
 * message, raw JSON and data.
 */
package tv.panda.hudong.library.net.retrofit.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import tv.panda.hudong.library.net.exception.ApiException;
import tv.panda.hudong.library.net.retrofit.Result;
import tv.panda.hudong.library.net.utils.Utils;

public class ApiResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    public ApiResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        Result<Object> result = gson.fromJson(response, Utils.getParameterized(null, Result.class, Object.class));
        result.setJson(response);
        return dealResult(result);
    }

    private T dealResult(Result<Object> result) throws IOException {
        if (result.getErrno() != 0) {
            throw new ApiException(result.getErrno(), result.getErrmsg(), result.getJson(), result.getData());
        } else {
            // Data was parsed as Object, so Gson holds it as maps and lists; serializing it back
            // to JSON lets it be parsed into the real target type.
            return gson.fromJson(gson.toJson(result.getData()), type);
        }
    }
}
