/*
 * Renames the host's live room through a lazily created singleton. It relies on the base class for
 * queuing requests, checking responses and delivering failures. The room name is URL-encoded into
 * the query string. Success reaches the caller's AccountCallback on the main thread once the
 * response passes parseVerify.
 */
package tv.panda.live.biz.account;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.log.Logger;
import tv.panda.live.util.Triple;

public class HostBiz extends PandaBiz {

    private final String logTag = HostBiz.class.getSimpleName();
    /**
     * Built on the first getInstance call; the subclass keeps its own separate instance field.
     */
    private static HostBiz instance;

    /**
     * Protected rather than private so that the login subclass can extend this class.
     */
    protected HostBiz() {
    }

    public static HostBiz getInstance() {
        if (instance == null) {
            synchronized (HostBiz.class) {
                if (instance == null) {
                    instance = new HostBiz();
                }
            }
        }

        return instance;
    }

    /**
     * 修改主播信息中的直播间名字
     *
     * @param context      上下文
     * @param rAPITag      请求标识
     * @param liveRoomName 直播间名字
     * @param callback     回调
     */
    public void modifyHostInfo(final Context context, final String rAPITag, String liveRoomName, final AccountCallback
            callback) {
        // If encoding throws, the error is only logged and the request is still sent with an empty
        // name.
        String roomNameUrl = "";
        try {
            roomNameUrl = urlEncode(liveRoomName);
        } catch (UnsupportedEncodingException e1) {
            Logger.error(logTag, e1);
        }

        final String url = "https://api.m.panda.tv/ajax_modify_hostinfo?name=" + roomNameUrl;
        enqueueRequest(context, rAPITag, url, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                final Triple<Boolean, ApiResult, JSONObject> res =
                        parseVerify(response, callback);
                // When parseVerify rejects the response nothing is sent from here; parseVerify is
                // handed the callback for that case.
                if (res.first.booleanValue()) {
                    if (callback != null) {
                        runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Every transport failure maps to the generic network error, whatever the
                // throwable.
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Success carries no payload; failures arrive through the inherited failure method.
     */
    public interface AccountCallback extends FailureCallback {

        void onSuccess();
    }
}
