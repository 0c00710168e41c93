/*
 * Asks a remote service whether a piece of text is acceptable. The text is URL-encoded into the
 * query, and the verified JSON reply's "errno" decides the outcome: 0 calls onSuccess on the main
 * thread, and any other number reports a failure carrying the server's "errmsg" or the generic
 * message.
 */
package tv.panda.live.biz.check;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.util.Triple;

public class ContentCheckBiz extends PandaBiz {

    private static ContentCheckBiz instance;

    /**
     * Double-checked lazy singleton; the inner null check runs under the class lock so only one
     * instance is ever stored.
     */
    public static ContentCheckBiz getInstance() {
        if (instance == null) {
            synchronized (ContentCheckBiz.class) {
                if (instance == null) {
                    instance = new ContentCheckBiz();
                }
            }
        }
        return instance;
    }

    public void checkContent(Context context, String content, String tag, final ContentCheckCallback callback) {
        String url = "https://api.m.streaming.example/ajax_itachi_check?content=";
        try {
            // The content is percent-encoded as UTF-8 so spaces, ampersands and non-ASCII text
            // stay inside the single query value; if encoding or enqueueing throws, the outer
            // catch only prints the trace.
            url += URLEncoder.encode(content,"UTF-8");
            enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Triple<Boolean, ApiResult, JSONObject> verifyXYResult = parseVerify(response, callback);
                    if (verifyXYResult.first) {
                        JSONObject jsonObjectData = null;
                        try {
                            jsonObjectData = verifyXYResult.third;
                            String errNo = jsonObjectData.optString("errno");
                            String errMsg = jsonObjectData.optString("errmsg");
                            // errno arrives as a string, so it is checked to be all digits before
                            // parsing; for example "0" is success and "1001" becomes a failure.
                            if (TextUtils.isDigitsOnly(errNo)) {
                                int errNumber = Integer.parseInt(errNo);
                                if (errNumber == 0) {
                                    runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess();
                                        }
                                    });
                                } else {
                                    // Prefer the server's own errmsg so the user sees why the text
                                    // was rejected, falling back to the generic message when it is
                                    // empty.
                                    notifyFailure(Error.UNKNOWN.code(), TextUtils.isEmpty(errMsg) ? Error.UNKNOWN.msg() : errMsg, callback);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // jsonObjectData stays null only when the verified result carried no JSON
                        // object, which is then reported as a generic failure.
                        if (jsonObjectData == null) {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Success carries no data; rejections and network errors come through the inherited failure
     * method.
     */
    public interface ContentCheckCallback extends FailureCallback {
        void onSuccess();
    }
}
