/*
 * Interceptor that reads the whole response body, rewrites it when its errno field is nonzero, and
 * returns a response with a rebuilt body.
 */
package tv.panda.core.data.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json接口返回错误（errno 非 0）时，将 data 字段置空
 */
public class JsonErrorInterceptor implements Interceptor {
  private final static String TAG = JsonErrorInterceptor.class.getSimpleName();

  @Override public Response intercept(Chain chain) throws IOException {
    Response response = chain.proceed(chain.request());
    // string() consumes the body, which is why a new body is always built below, even when the
    // text is unchanged.
    String responseStr = response.body().string();
    String newStr = responseStr;
    try {
      JSONObject jsonObject = new JSONObject(responseStr);

      int errno = jsonObject.getInt("errno");
      if (errno != 0) {

        if (jsonObject.has("data")) {
          // With org.json, putting null removes the key, so for {"errno":1,"data":{}} the output
          // is {"errno":1}.
          jsonObject.put("data", null);

          newStr = jsonObject.toString();
        }
      }
    } catch (JSONException e) {
      // Non-JSON text or a missing errno lands here, and the original text is returned.
      e.printStackTrace();
    }
    return response.newBuilder().body(ResponseBody.create(response.body().contentType(), newStr)).build();
  }
}
