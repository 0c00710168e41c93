/*
 * Lazily created singleton for assorted requests: the sticker expression list, a label tip, and
 * listing, adding or editing, and deleting the caller's QQ entries. Read calls pass a URL to
 * enqueueRequest. The two write calls build a parameter map from NetClient's common parameters
 * plus their own fields and send it with enqueueRequestWithBody. Every reply goes through
 * parseVerify, and only a true first element leads to parsing and a result posted to the main
 * thread. Transport failures are reported as Error.NETWORK through notifyFailure.
 */
package tv.panda.live.biz.xingyan;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.download.StickerGroup;
import tv.panda.live.biz.bean.download.StickerParser;
import tv.panda.live.biz.bean.share.ShareInfo;
import tv.panda.live.net.impl2.NetClient;
import tv.panda.live.util.Triple;

/**
 * XY业务
 */
public class XYBiz extends PandaBiz {

    private final String TAG = XYBiz.class.getSimpleName();
    private final String configKey;
    private final String configSignKey;

    /**
     * Protected rather than private, so subclasses can be created. The two key fields are fixed
     * names assigned once here.
     */
    protected XYBiz() {
        configKey = "xy_config_key";
        configSignKey = "xy_config_sign_key";
    }

    private static XYBiz instance;

    /**
     * Same double-checked lazy creation as PkBiz: the lock is taken only while the instance is
     * still null.
     */
    public static XYBiz getInstance() {
        if (instance == null) {
            synchronized (XYBiz.class) {
                if (instance == null) {
                    instance = new XYBiz();
                }
            }
        }
        return instance;
    }

    public interface ExpressionListCallback extends FailureCallback {

        void onExpressionList(StickerGroup group);
    }

    /**
     * 获取表情列表
     */
    public void getExpressionList(Context context, String tag, final ExpressionListCallback callback) {
        String url = "https://m.api.show.example/static/expressionlist.json";
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, org.json.JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    // StickerParser receives the whole reply object, not its data field. The group
                    // is parsed before the null-callback check, so with no callback the work is
                    // done and the result dropped.
                    final StickerGroup info = StickerParser.parseStickerGroup(result.third);
                    if (callback == null) return;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onExpressionList(info);
                        }
                    });
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    public interface LabelTipCallback extends FailureCallback {

        void onLabelTip(int show, String url);
    }

    /**
     * 获取标签提示
     */
    public void getLabelTip(Context context, String tag, final LabelTipCallback callback) {
        // Reads show and url from data. Missing keys give 0 and an empty string, and a reply
        // without data is reported as an unknown error.
        String url = "https://m.api.show.example/user/labeltip";
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, org.json.JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    JSONObject data = result.third.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        return;
                    }
                    final int show = data.optInt("show");
                    final String url = data.optString("url");
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // show is passed as the raw integer from the reply and is not turned
                            // into a boolean.
                            callback.onLabelTip(show, url);
                        }
                    });
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    public interface QqListCallback extends FailureCallback {

        void onQqList(ArrayList<ShareInfo> chatList);
    }

    /**
     * 获得用户的QQ列表
     */
    public void getQqList(Context context, String tag, final QqListCallback callback) {
        // Lists the caller's QQ entries. A reply that passes parseVerify always delivers a list,
        // possibly empty, and never a failure.
        String url = "https://api.m.stream.example/index.php?method=anchor.getqq";
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, org.json.JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    final ArrayList<ShareInfo> chatList = new ArrayList<>();
                    JSONArray array = result.third.optJSONArray("data");
                    // An absent data array is treated as an empty result, not an error, so the
                    // callback receives an empty list.
                    if (array == null) {
                        deliverQqList(chatList);
                        return;
                    }
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Entries that are not objects are skipped, so the list can be shorter
                        // than the array.
                        if (object == null) continue;
                        ShareInfo groupBean = new ShareInfo();
                        // Server keys fill ShareInfo slots crosswise: description to title, qq to
                        // url, url to desc, opttime to imageUrl. Readers of the list must use this
                        // mapping.
                        groupBean.title = object.optString("description");
                        groupBean.url = object.optString("qq");
                        groupBean.desc = object.optString("url");
                        groupBean.imageUrl = object.optString("opttime");
                        chatList.add(groupBean);
                    }
                    deliverQqList(chatList);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }

            // Shared by both exits of onResponse so empty and filled lists reach the callback the
            // same way, on the main thread.
            private void deliverQqList(final ArrayList<ShareInfo> chatList) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQqList(chatList);
                    }
                });
            }
        });
    }

    public interface AddQqCallback extends FailureCallback {

        void onAdded();
    }

    /**
     * 添加或编辑QQ
     *
     * @param addNotEdit 是否是添加
     */
    public void addQq(Context context, String tag, String description, String qq, String url, boolean addNotEdit, final AddQqCallback callback) {
        String httpUrl = "https://api.m.stream.example/index.php?method=anchor.addqq";
        Map<String, String> params = new HashMap<>();
        // Common parameters go in first, so the call-specific keys put afterwards replace any
        // common entry with the same name.
        params.putAll(NetClient.getInstance().getCommonParams(context));

        params.put("description", description);
        params.put("qq", qq);
        params.put("url", url);
        // One endpoint serves both operations, and action selects add or edit.
        if (addNotEdit) {
            params.put("action", "add");
        } else {
            params.put("action", "edit");
        }

        // Success carries no payload, so onAdded takes no arguments and the reply body is not read
        // past parseVerify.
        this.enqueueRequestWithBody(context, tag, httpUrl, null, params, true, null, null, false, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, org.json.JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    if (callback == null) return;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAdded();
                        }
                    });
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    public interface DeleteQqCallback extends FailureCallback {

        void onDeleted();
    }

    /**
     * 删除Q群
     */
    public void deleteQq(Context context, String tag, String qq, final DeleteQqCallback callback) {
        String httpUrl = "https://api.m.stream.example/index.php?method=anchor.delqq";
        Map<String, String> params = new HashMap<>();
        params.putAll(NetClient.getInstance().getCommonParams(context));

        // The entry to delete is named only by its qq value, on top of the common parameters.
        params.put("qq", qq);
        this.enqueueRequestWithBody(context, tag, httpUrl, null, params, true, null, null, false, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, org.json.JSONObject> result = parseVerify(response, callback);
                if (result.first) {
                    if (callback == null) return;
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // As with onAdded, the reply body is not read past parseVerify, so the
                            // callback has no arguments.
                            callback.onDeleted();
                        }
                    });
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    public enum AnswerStatus {
        SUCCESS, FAILURE, REPEAT
    }

    /**
     * Declares nothing of its own, so implementers receive only the failure notifications
     * inherited from FailureCallback.
     */
    public interface EmptyCallback extends FailureCallback {

    }
}
