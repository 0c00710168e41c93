/*
 * Requests a host's match status over HTTP and passes the parsed EntertainmentInfo to a callback
 * on the main thread, or else reports a failure. One shared instance is created lazily. The
 * request flows through enqueueRequest, parseVerify, notifyFailure and runOnMainThread, which come
 * from PandaBiz.
 */
package tv.panda.live.biz.host;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.EntertainmentInfo;
import tv.panda.live.util.Triple;

public class HostStatusBiz extends PandaBiz {

    private final String TAG = HostStatusBiz.class.getSimpleName();
    private static HostStatusBiz instance;

    protected HostStatusBiz() {
    }

    /**
     * The first check skips locking once the instance exists; the second check, inside the lock,
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static HostStatusBiz getInstance() {
        if (instance == null) {
            synchronized (HostStatusBiz.class) {
                if (instance == null) {
                    instance = new HostStatusBiz();
                }
            }
        }

        return instance;
    }

    /**
     * FailureCallback supplies the failure side, and this interface adds the success method that
     * receives the parsed status.
     */
    public interface HostStatusCallback extends FailureCallback {
        void onStatusLoaded(EntertainmentInfo status);
    }


    public void requestHostStatus(Context ctx, String tag, String hostid, final HostStatusCallback callback) {
        String url = "https://assembly.api.stream.example/host/status?hostid=" + hostid;

        enqueueRequest(ctx, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // When result.first is false nothing more happens in this method; parseVerify is
                // the only call on that path that receives the callback.
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    String data = result.third.optString("data");
                    // A missing data key gives an empty string and is reported as UNKNOWN. A
                    // present value that is not an object, such as "data":"x", passes this check,
                    // but optJSONObject then returns null, EntertainmentInfo.parse returns null,
                    // and the else branch below reports UNKNOWN.
                    if (TextUtils.isEmpty(data)) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                    } else {
                        final EntertainmentInfo bean = EntertainmentInfo.parse(result.third.optJSONObject("data"));
                        if (bean != null) {
                            // Only the success callback is posted through runOnMainThread; the
                            // failure paths in this method call notifyFailure directly.
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onStatusLoaded(bean);
                                }
                            });
                        } else {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }
}
