/*
 * Passes each request on and rewrites the JSON reply: when "errno" is non-zero and "data" exists,
 * data is dropped, so {"errno":3,"data":{}} becomes {"errno":3}. Any other reply keeps its text.
 */
package tv.panda.venice.statistics.dot.log.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrnoResponseInterceptor implements Interceptor {
    private final static String TAG = ErrnoResponseInterceptor.class.getSimpleName();
    public ErrnoResponseInterceptor() {
        super();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The body can be read only once, so its text is kept here and a new body is built from it
        // below.
        String responseStr = response.body().string();
        try {
            JSONObject jsonObj = new JSONObject(responseStr);
            // getInt throws JSONException when errno is missing or is not a number, and the catch
            // then leaves the text unchanged.
            int errno = jsonObj.getInt("errno");
            // 出错时去掉 data 字段
            if (errno != 0 && jsonObj.has("data")) {
                jsonObj.put("data",null);
                responseStr = jsonObj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), responseStr))
                .build();

        return response;
    }
}
