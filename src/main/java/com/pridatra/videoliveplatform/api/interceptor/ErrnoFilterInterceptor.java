package com.pridatra.videoliveplatform.api.interceptor;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

// Removes the "data" field from responses whose errno is not zero.
public class ErrnoFilterInterceptor implements Interceptor {
    private static final String TAG = ErrnoFilterInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A response body can be read only once, so everything after this works from the string.
        String responseStr = response.body().string();

        // Non-JSON bodies and responses with errno 0 are passed on as received.
        String newStr = responseStr;
        try {
            JSONObject jsonObj = new JSONObject(responseStr);
            // getInt throws when errno is missing or not numeric; the exception is caught and the
            // body passes through unchanged.
            int errno = jsonObj.getInt("errno");
            if (errno != 0 && jsonObj.has("data")) {
                // With org.json, putting null removes the key.
                jsonObj.put("data", null);
                newStr = jsonObj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The original body has been consumed, so a new one is built from the string.
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), newStr))
                .build();
    }
}
