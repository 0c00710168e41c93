/*
 * Attaches a fixed room id to outgoing requests under the key returned by getRoomIdKey, which
 * subclasses may override. A POST with a form body gets the id as an extra form field. A POST with
 * any other body passes unchanged. Every other method gets the id as a query parameter.
 */
package com.pridatra.videoliveplatform.api.interceptor;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class RoomIdInterceptor implements Interceptor {
    private String roomId = "";

    public RoomIdInterceptor(String room_id) {
        roomId = room_id;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // POST form bodies get the room id as a form field, other requests as a query parameter.
        if (request.method().equals("POST")) {
            if (request.body() instanceof FormBody) {
                // FormBody is immutable, so its pairs are copied into a new builder. name(i) and
                // value(i) return decoded text that the builder encodes again; the original order
                // is kept and the room id field comes last.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    bodyBuilder.add(formBody.name(i), formBody.value(i));
                }
                formBody = bodyBuilder.add(getRoomIdKey(), roomId).build();
                request = request.newBuilder().post(formBody).build();
            }
        } else {
            // For example, GET /list?a=1 with room id 42 becomes /list?a=1&room_id=42.
            HttpUrl newUrl = request.url().newBuilder()
                    .addQueryParameter(getRoomIdKey(), roomId)
                    .build();
            request = request.newBuilder().url(newUrl).build();
        }
        return chain.proceed(request);
    }

    /**
     * Hook for the parameter name used by both branches of intercept.
     */
    protected String getRoomIdKey() {
        return "room_id";
    }
}
