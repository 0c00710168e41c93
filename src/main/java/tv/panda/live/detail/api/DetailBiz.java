/*
 * Wraps the room-detail HTTP calls. Each public method builds a request address and hands it, with
 * a Retrofit callback, to the inherited enqueueRequest helpers, then turns the response into a
 * callback result. Every response passes through parseVerify, which yields a Triple whose first
 * flag gates any further work. Parsed data is then posted through runOnMainThread, while a missing
 * payload or a transport failure goes to notifyFailure with an Error code. The single shared
 * instance comes from getInstance, and only getMoney signs its query, using createSign over a room
 * id and a random number.
 */
package tv.panda.live.detail.api;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.detail.model.AnchorDetailBean;
import tv.panda.live.detail.model.CoverAuditStatusBean;
import tv.panda.live.detail.model.MaoBiBean;
import tv.panda.live.detail.model.NickNameEditableBean;
import tv.panda.live.image.ImageUtils;
import tv.panda.live.log.Logger;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.util.Md5Util;
import tv.panda.live.util.Triple;
import tv.panda.stream.LiveStreamManager;

/**
 * Description : 详情界面接口
 */

public class DetailBiz extends PandaBiz {

    /**
     * Declared volatile so that, with the double-checked lock below, a thread that reads a
     * non-null value sees a fully constructed object.
     */
    private static volatile DetailBiz instance;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private DetailBiz() {
    }

    public static DetailBiz getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (DetailBiz.class) {
                if (instance == null) {
                    instance = new DetailBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches host info. A data object that AnchorDetailBean.fromJson turns into a bean yields
     * onResult, a null bean gives the UNKNOWN error, and a transport failure gives the NETWORK
     * error. With a null callback, onResponse does nothing, not even parseVerify.
     */
    public void getHostInfo(Context context, String tag, final DataCallback<AnchorDetailBean> callback) {
        String url = String.format("%s/?method=host.info", "https://api.m.live.example");

        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                    // When the flag is false, this branch makes no further call; the callback has
                    // already been handed to parseVerify.
                    if (result.first) {
                        // optJSONObject returns null for a missing or non-object data field, and
                        // that null is passed straight to fromJson.
                        final AnchorDetailBean bean = AnchorDetailBean.fromJson(result.third.optJSONObject("data"));
                        if (bean != null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(bean);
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
                // Any transport-level failure, including a cancelled call, maps to the NETWORK
                // error, and the Throwable's details are dropped.
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * Fetches the bamboos value as the raw data string, without parsing it into a bean.
     */
    public void getBamboos(Context context, String tag, final DataCallback<String> callback) {
        String url = String.format("%s/ajax_my_bamboos_get", "https://api.m.live.example");
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                    if (result.first) {
                        final String data = result.third.optString("data");
                        // optString yields an empty string when data is absent, so a missing field
                        // and an empty one both end in the UNKNOWN error rather than in
                        // onResult("").
                        if (TextUtils.isEmpty(data)) {
                            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
                        } else {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(data);
                                }
                            });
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

    /**
     * Requests a signed MaoBiBean. rid and rn are read once and used both in createSign and in the
     * query, so the signed values and the sent values always agree.
     */
    public void getMoney(Context context, String tag, final DataCallback<MaoBiBean> callback) {
        // The room id is read from the LiveStreamManager instance at call time.
        String rid = getRoomId();
        String rn = getRandomNumber();
        String sign = createSign(context, rid, rn);
        // String.format inserts rid, rn and sign as they are, without URL-encoding them.
        String url = String.format("%s/?method=prop.getmoney&rid=%s&rn=%s&sign=%s", "https://mall.api.m.live.example", rid, rn, sign);
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                    if (result.first) {
                        final MaoBiBean bean = MaoBiBean.fromJson(result.third.optJSONObject("data"));
                        if (bean != null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(bean);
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

    private String getRoomId() {
        return LiveStreamManager.getInstance().getRoomId();
    }

    /**
     * Returns a decimal string for a value from 0 to 9999 with no padding; for example, 42 gives
     * "42". If drawing the number throws, the initial "0" is returned.
     */
    public static String getRandomNumber() {
        String rn = "0";
        try {
            int num = new SecureRandom().nextInt(10000);
            rn = String.valueOf(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rn;
    }

    /**
     * Appends, in order, the platform and app version, the method name, the room id, a fixed
     * string and the random number, then returns Md5Util's digest of the result. For rid 123 and
     * rn 42, the text ends with the method, "&rid=123", the fixed string and "rn=42". Any change
     * to the order or to a piece changes the digest.
     */
    private String createSign(Context context, String rid, String rn) {
        StringBuilder key = new StringBuilder();
        key.append("__plat=android&__version=").append(DeviceInfoUtil.getVersion(context));
        key.append("&method=prop.getmoney");
        key.append("&rid=" + rid);
        key.append("SIGN_SALT_PLACEHOLDER");
        key.append("rn=" + rn);
        return Md5Util.md5(key.toString());
    }

    /**
     * 修改昵称
     */
    public void modifyHostName(Context context, String tag, String newNickName, final ActionCallback callback) {
        // Sends the URL-encoded nickname as the name query parameter. If encoding throws, the
        // error is logged and an empty name is sent instead of aborting. On a verified response,
        // onDone is posted only when a callback exists, while parseVerify runs either way.
        String urlEncodeNickName;
        try {
            urlEncodeNickName = urlEncode(newNickName);
        } catch (UnsupportedEncodingException e) {
            Logger.log("DetailBiz", e);
            urlEncodeNickName = "";
        }
        String url = "https://api.m.live.example/ajax_modify_hostinfo?name=" + urlEncodeNickName;
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first && callback != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * 修改房间公告
     */
    public void modifyAnnouncement(Context context, String tag, String newAnnouncement, final ActionCallback callback) {
        // Follows the same flow as modifyHostName, with the encoded text sent as the announcement
        // parameter of user.setroominfo and an empty value sent when encoding throws.
        String urlEncodeAnnouncement;
        try {
            urlEncodeAnnouncement = urlEncode(newAnnouncement);
        } catch (UnsupportedEncodingException e) {
            Logger.log("DetailBiz", e);
            urlEncodeAnnouncement = "";
        }
        String url = "https://api.m.live.example/index.php?method=user.setroominfo&announcement=" + urlEncodeAnnouncement;
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first && callback != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * 昵称修改状态
     */
    public void getModifyStatus(Context context, String tag, final DataCallback<NickNameEditableBean> callback) {
        // Fetches the nickname modify status as a NickNameEditableBean. A null bean from fromJson
        // becomes the UNKNOWN error, as in getHostInfo.
        String url = String.format("%s/ajax_check_mymodify?", "https://api.m.live.example");
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                    if (result.first) {
                        final NickNameEditableBean bean = NickNameEditableBean.fromJson(result.third.optJSONObject("data"));
                        if (bean != null) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(bean);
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

    /**
     * Uploads the file at path as a multipart form with a single part named file, whose filename
     * is the full path and whose media type is image/jpg. Success needs a non-empty data string
     * that ImageUtils accepts as an http or https URL; anything else gives the UNKNOWN error.
     */
    public void uploadImage(Context context, String tag, String path, final DataCallback<String> callback) {
        String strUrl = String.format("%s/ajax_upload_img", "https://api.m.live.example");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // RequestBody.create only wraps the File; OkHttp reads its bytes when the body is written,
        // not at this line.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), new File(path));
        builder.addFormDataPart("file", path, requestBody);
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        enqueueRequestWithBody(context, tag, strUrl, null, null, false, null, multipartBody, true, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unlike the getters, parseVerify runs here even when the callback is null; only
                // the delivery is skipped.
                Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                if (result.first && callback != null) {
                    final String coverUrl = result.third.optString("data");
                    if (!TextUtils.isEmpty(coverUrl) && ImageUtils.isHttpOrHttpsUrl(coverUrl)) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(coverUrl);
                            }
                        });
                    } else {
                        notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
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
     * 设置用户头像
     */
    public void updateAvatar(Context context, String tag, String imageUrl, final DataCallback<Boolean> callback) {
        // Delegates to setUserInfo with the fixed key avatar and the image URL as the value.
        setUserInfo(context, tag, "avatar", imageUrl, callback);
    }

    /**
     * Encodes both key and value into a single query pair. If encoding throws, onFailure gets code
     * -1 at once and no request is sent. On a verified response, data is read with optBoolean,
     * which yields false when the field is missing or cannot be read as a boolean. So a reply of
     * true gives onResult(true), and anything else gives onResult(false).
     */
    private void setUserInfo(Context context, String tag, String key, String value, final DataCallback<Boolean> callback) {
        String url;
        try {
            url = String.format("%s/ajax_set_userinfo?%s=%s", "https://api.m.live.example", urlEncode(key), urlEncode(value));
        } catch (UnsupportedEncodingException e) {
            callback.onFailure("-1", "非法的数据");
            return;
        }
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                    if (result.first) {
                        final Boolean data = result.third.optBoolean("data");
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(data);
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
     * 上传封面
     */
    public void uploadCover(Context context, String tag, String imageUrl, final DataCallback callback) {
        // Sends the encoded image URL as the avatar parameter of the cover upload call and reports
        // a CoverAuditStatusBean built from the qid, photo and status in data. The callback is a
        // raw DataCallback, so onResult takes the bean without a type check. A null data object is
        // reported with the NETWORK code and its own message rather than UNKNOWN.
        String url = "";
        try {
            // imageUrl is URL-encoded before it is placed into the query string.
            url = String.format("%s/ajax_cover_upload?avatar=%s", "https://api.m.live.example", urlEncode(imageUrl));
        } catch (UnsupportedEncodingException e) {
            callback.onFailure("-1", "非法的数据");
            return;
        }
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                    if (result.first) {
                        JSONObject dataObj = result.third.optJSONObject("data");
                        if (dataObj == null) {
                            notifyFailure(Error.NETWORK.code(), "数据为空", callback);
                        } else {
                            // optString and optInt fill in an empty string and 0 for missing
                            // fields, so a data object of {} still yields a bean with status 0.
                            final CoverAuditStatusBean coverAuditStatusBean = new CoverAuditStatusBean();
                            coverAuditStatusBean.qid = dataObj.optString("qid");
                            coverAuditStatusBean.photo = dataObj.optString("photo");
                            coverAuditStatusBean.status = dataObj.optInt("status");
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(coverAuditStatusBean);
                                }
                            });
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

    /**
     * 获取封面审核状态
     */
    public void getCoverAuditStatus(Context context, String tag, final DataCallback callback) {
        // Builds the same CoverAuditStatusBean as uploadCover, from the audit-status call, with
        // the same empty-data handling. A change to the bean's fields has to be made in both
        // places.
        String url = String.format("%s/ajax_cover_auditstatus", "https://api.m.live.example");
        enqueueRequest(context, tag, url, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (callback != null) {
                    Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
                    if (result.first) {
                        JSONObject dataObj = result.third.optJSONObject("data");
                        if (dataObj == null) {
                            notifyFailure(Error.NETWORK.code(), "数据为空", callback);
                        } else {
                            final CoverAuditStatusBean coverAuditStatusBean = new CoverAuditStatusBean();
                            coverAuditStatusBean.qid = dataObj.optString("qid");
                            coverAuditStatusBean.photo = dataObj.optString("photo");
                            coverAuditStatusBean.status = dataObj.optInt("status");
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(coverAuditStatusBean);
                                }
                            });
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


    /**
     * Receives a typed success value. Failures arrive through the inherited FailureCallback, which
     * declares the onFailure(code, message) that setUserInfo and uploadCover call directly.
     */
    public interface DataCallback<Bean> extends FailureCallback {
        void onResult(Bean bean);
    }

    /**
     * Used by calls whose success carries no data, such as the nickname and announcement updates.
     */
    public interface ActionCallback extends FailureCallback {
        void onDone();
    }
}
