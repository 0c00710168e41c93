/*
 * Sends two redbag requests, a check and a begin, that share one query shape: num, total and a
 * URL-encoded password. Each passes its URL to enqueueRequest and runs the reply through
 * parseVerify. When the first element is true, a data-less onSuccess goes to runOnMainThread; a
 * transport failure goes to notifyFailure as NETWORK.
 */
package tv.panda.live.biz.d;

import android.content.Context;
import android.net.Uri;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.util.Triple;

/**
 * 描述:红包请求
 */

public class RedbagBiz extends PandaBiz {

    /**
     * Shared instance returned by getInstance.
     */
    private static RedbagBiz instance;

    private final String bizTag;

    public RedbagBiz() {
        this.bizTag = "HongbaoBiz";
    }

    /**
     * Creates the instance lazily under the class lock, checking null again inside so that
     * concurrent first calls build only one object.
     */
    public static RedbagBiz getInstance() {
        if (instance == null) {
            synchronized (RedbagBiz.class) {
                if (instance == null) {
                    instance = new RedbagBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Calls roll_check_redbag with num, total and password. Uri.encode escapes reserved
     * characters, so a password such as a b&c is sent as a%20b%26c and cannot add query
     * parameters. Success carries no data.
     */
    public void checkRedbag(Context context, String tag, int num, int total, String password, CheckRedbagCallback callback) {
        final String url = "https://roll.streaming.example/roll_check_redbag?num=" + num + "&total=" + total + "&password=" + Uri.encode(password);
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> res = parseVerify(response, callback);
                if (res.first) {
                    if (null != callback) {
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
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Sends the same query as checkRedbag to roll_begin_redbag; callers get onSuccess only when
     * parseVerify accepts the reply.
     */
    public void beginRedbag(Context context, String tag, int num, int total, String password, BeginRedbagCallback callback) {
        final String url = "https://roll.streaming.example/roll_begin_redbag?num=" + num + "&total=" + total + "&password=" + Uri.encode(password);
        enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> res = parseVerify(response, callback);
                if (res.first) {
                    if (null != callback) {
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
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Callbacks with no payload; failures arrive through the inherited FailureCallback.
     */
    public interface CheckRedbagCallback extends PandaBiz.FailureCallback {
        void onSuccess();
    }

    public interface BeginRedbagCallback extends PandaBiz.FailureCallback {
        void onSuccess();
    }
}
