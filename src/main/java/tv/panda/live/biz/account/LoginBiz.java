/*
 * Implements the account flows built on the host-info request class: host info with festival
 * flags, password login, token login, the country code list and SMS code sending. Password login
 * chains three steps. requestAesCredentials gets a server AES key and encrypts the password, login
 * builds the login URL, and fetchUserInfo checks the echoed authseq and parses the user. Token
 * login chains fetchLoginToken, which applies the signing time and token, into a user-info request
 * with a new authseq. Each step reports errors through notifyFailure with its own numbered
 * ErrorCodes value, and final results are posted with runOnMainThread.
 */
package tv.panda.live.biz.account;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.ErrorCodes;
import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.R;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.ErrorInfo;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.log.Logger;
import tv.panda.live.util.PrefsHelper;
import tv.panda.live.util.Triple;

/**
 * 登录相关业务
 */
public class LoginBiz extends HostBiz {

    /**
     * Shadows the parent's tag so log lines from this class carry its own name.
     */
    private final String logTag = LoginBiz.class.getSimpleName();
    /**
     * Separate from the parent's singleton, so HostBiz.getInstance and this getInstance return
     * different objects.
     */
    private static LoginBiz instance;
    /**
     * Host for the AES key, password login and SMS requests; the other calls use fixed full URLs.
     */
    private final String baseUrl = "https://u.panda.tv";

    private LoginBiz() {
    }

    public static LoginBiz getInstance() {
        if (instance == null) {
            synchronized (LoginBiz.class) {
                if (instance == null) {
                    instance = new LoginBiz();
                }
            }
        }

        return instance;
    }

    /**
     * 获取主播信息
     *
     * @param context  上下文
     * @param rAPITag  请求接口标识，用一个业务接口标识
     * @param callback 回调，为空时，同步请求，此时要确保不在主线程调用
     * @return 同步请求时，返回结果；异步请求时，返回的对象不含结果，以回调为准
     */
    public ErrorInfo fetchToken(final Context context, final String rAPITag,
                                final HostInfoCallback callback) {
        final String url = "https://api.m.panda.tv/index.php?method=init.anchorinfo";

        // In asynchronous mode this empty ErrorInfo is returned at once, and the real outcome goes
        // only to the callback.
        ErrorInfo ret = new ErrorInfo();
        if (callback == null) {
            // Only the response part of the triple from executeRequest is used.
            final Response<ResponseBody> res = executeRequest(context, rAPITag, url).first;
            // 同步请求，直接处理响应
            ret = handleTokenResponse(context, res, null);
        } else {
            enqueueRequest(context, rAPITag, url, new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleTokenResponse(context, response, callback);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure uses CODE_50, the same tag given to response verification.
                    notifyFailure(ErrorCodes.CODE_50, context.getString(R.ResourceIds.pl_libbiz_error_net), callback);
                }
            });
        }

        return ret;
    }

    /**
     * Shared by both modes: it fills and returns an ErrorInfo and, when callback is non-null, also
     * reports through it. Checks run in order and each failure stops the rest: response
     * verification (tag CODE_50), missing data object (CODE_51), missing hostinfo (CODE_52), and
     * both host strings empty (CODE_53).
     */
    private ErrorInfo handleTokenResponse(final Context context, final Response<ResponseBody> response,
                                          final HostInfoCallback callback) {
        final ErrorInfo ret = new ErrorInfo();

        Triple<Boolean, ApiResult, JSONObject> res = parseVerifyWithTag(context, ErrorCodes.CODE_50, response, callback);
        // Code and message from verification are copied first, so a response rejected by
        // parseVerifyWithTag still reports its own code in the returned value.
        ret.code = res.second.code;
        ret.message = res.second.msg;
        if (res.first.booleanValue()) {
            JSONObject dataObj = res.third.optJSONObject("data");
            if (dataObj == null) {
                // On CODE_51, CODE_52 and CODE_53 the failure goes to the callback as well as
                // the returned ErrorInfo.
                ret.code = ErrorCodes.CODE_51;
                ret.message = context.getString(R.ResourceIds.pl_libbiz_error_data);
                notifyFailure(ret.code, ret.message, callback);
            } else {
                JSONObject hostObj = dataObj.optJSONObject("hostinfo");
                if (hostObj == null) {
                    ret.code = ErrorCodes.CODE_52;
                    ret.message = context.getString(R.ResourceIds.pl_libbiz_error_data);
                    notifyFailure(ret.code, ret.message, callback);
                } else {
                    // optString yields an empty string for a missing key, so an absent key and an
                    // empty value are treated alike.
                    ret.detail = hostObj.optString("panda");
                    ret.tip = hostObj.optString("xingyan");
                    if (TextUtils.isEmpty(ret.detail) && TextUtils.isEmpty(ret.tip)) {
                        // detail、tip 均为空时视为数据错误
                        ret.code = ErrorCodes.CODE_53;
                        ret.message = context.getString(R.ResourceIds.pl_libbiz_error_data);
                        notifyFailure(ret.code, ret.message, callback);
                    } else {
                        // Festival values are written to preferences only on this fully valid
                        // path. An absent festival object resets both stored values to 0. A
                        // present object with a missing field stores 0 for that field; for
                        // example, an object holding only the token field as 1 stores 1 for the
                        // token and 0 for the window.
                        JSONObject pandaFestival = dataObj.optJSONObject("festival");
                        if (pandaFestival != null) {
                            int pandatoken = pandaFestival.optInt("pandatoken", 0);
                            int pandawindow = pandaFestival.optInt("pandawindow", 0);
                            PrefsHelper.saveInt(context, "festival_pandatoken", pandatoken);
                            PrefsHelper.saveInt(context, "festival_pandawindow", pandawindow);
                        } else {
                            PrefsHelper.saveInt(context, "festival_pandatoken", 0);
                            PrefsHelper.saveInt(context, "festival_pandawindow", 0);
                        }
                        // Success goes to the callback on the main thread, carrying the same
                        // ErrorInfo that is returned.
                        if (callback != null) {
                            runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onHostInfo(ret);
                                }
                            });
                        }

                    }
                }
            }
        }
        return ret;
    }

    /**
     * First step of password login. On success it hands callback the encrypted password, the
     * URL-encoded user id and a fresh authseq, in that order. Any failure reports one of CODE_10
     * to CODE_14 and stops. The success callback is invoked directly, without runOnMainThread.
     */
    private void requestAesCredentials(final Context context, final String rAPITag, final String userId,
                                       final String userPwd, final AesCallback callback) {
        // Cookies are cleared before the key request, ahead of the login request that follows it.
        clearCookies(context);
        final String url = baseUrl + "/ajax_aeskey";
        enqueueRequest(context, rAPITag, url, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                final Triple<Boolean, ApiResult, JSONObject> res = parseVerifyWithTag
                        (context, ErrorCodes.CODE_10, response, callback);
                if (res.first.booleanValue()) {
                    JSONObject jObj = res.third;
                    final String aesKey = jObj.optString("data");
                    // The key is the top-level data string; an empty or missing value ends the
                    // flow with CODE_11.
                    if (TextUtils.isEmpty(aesKey)) {
                        notifyFailure(ErrorCodes.CODE_11, context.getString(R.ResourceIds
                                .pl_libbiz_error_data), callback);
                    } else {
                        final String pass;
                        try {
                            // The password is encrypted with the server key; the raw password is
                            // not placed in any URL.
                            pass = encryptAes(aesKey, userPwd);
                        } catch (Exception e1) {
                            Logger.error(logTag, e1);
                            notifyFailure(ErrorCodes.CODE_12, context.getString(R.ResourceIds
                                    .pl_libbiz_error_data), callback);
                            return;
                        }

                        final String userIdUrl;
                        try {
                            userIdUrl = urlEncode(userId);
                        } catch (Exception e) {
                            Logger.error(logTag, e);
                            notifyFailure(ErrorCodes.CODE_13, context.getString(R.ResourceIds
                                    .pl_libbiz_error_data), callback);
                            return;
                        }

                        final String authSeq;
                        try {
                            // The authseq is the MD5 hex of a random UUID, so each attempt gets a
                            // new value that fetchUserInfo later compares with the server's echo.
                            authSeq = md5Hex(UUID.randomUUID().toString());
                        } catch (Exception e) {
                            Logger.error(logTag, e);
                            notifyFailure(ErrorCodes.CODE_14, context.getString(R.ResourceIds
                                    .pl_libbiz_error_data), callback);
                            return;
                        }

                        callback.onAesKeyReady(pass, userIdUrl, authSeq);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(ErrorCodes.CODE_10, context.getString(R.ResourceIds.pl_libbiz_error_net), callback);
            }
        });
    }

    /**
     * Asks the server for a signing token and time and passes them to callback only when the reply
     * is marked as logged in. Failure tags: CODE_40 for network or verification, CODE_41 for
     * authseq creation, CODE_43 for authseq mismatch, CODE_44 for no data, CODE_45 for not logged
     * in.
     */
    private void fetchLoginToken(final Context context, final String rAPITag, final RequestParams
            params, final TokenCallback callback) {
        final String md5;
        try {
            md5 = md5Hex(UUID.randomUUID().toString());
        } catch (Exception e) {
            Logger.error(logTag, e);
            notifyFailure(ErrorCodes.CODE_41, context.getString(R.ResourceIds
                    .pl_libbiz_error_data), callback);
            return;
        }

        final String authSeq = md5;
        // The authseq and the three RequestParams values go into the query; a null field is
        // concatenated as the text null.
        final String url = "https://api.m.panda.tv/ajax_get_token_and_login?authseq=" + authSeq +
                "&__guid=" + params.guid + "&pdft=" + params.pdft + "&pdid=" + params.pdid;

        enqueueRequest(context, rAPITag, url, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                final Triple<Boolean, ApiResult, JSONObject>
                        res = parseVerifyWithTag(context, ErrorCodes.CODE_40, response, callback);

                if (res.first.booleanValue()) {
                    JSONObject jObj = res.third;
                    // 请求返回的authseq与发起请求时一致才可信
                    boolean hasAuthSeqResponse = jObj.has("authseq");
                    // The echo check runs only when the reply contains an authseq key; a reply
                    // without one goes straight on to the data checks.
                    if (hasAuthSeqResponse) {
                        String authSeqResponse = jObj.optString("authseq");
                        if (!authSeqResponse.equals(authSeq)) {
                            notifyFailure(ErrorCodes.CODE_43, context.getString(R.ResourceIds
                                    .pl_libbiz_error_LoginStatus), callback);
                            return;
                        }
                    }

                    JSONObject data = jObj.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(ErrorCodes.CODE_44, context.getString(R.ResourceIds
                                .pl_libbiz_error_data), callback);
                    } else {
                        String isLogin = data.optString("is_login");
                        // The comparison ignores case, so "True" passes while "1" or an empty
                        // value fails with CODE_45.
                        if (TextUtils.isEmpty(isLogin) || !"true".equalsIgnoreCase(isLogin)) {
                            notifyFailure(ErrorCodes.CODE_45, context.getString(R.ResourceIds
                                    .pl_libbiz_error_LoginStatus), callback);
                        } else {
                            final String ptToken = data.optString("token");
                            final String ptTime = data.optString("time");
                            // Sign parameters are applied before onTokenReceived, so the user-info
                            // request started from that callback comes after them.
                            applySignParams(context, ptTime, ptToken);
                            callback.onTokenReceived(ptToken, ptTime);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(ErrorCodes.CODE_40, context.getString(R.ResourceIds
                        .pl_libbiz_error_net), callback);
            }
        });
    }

    /**
     * Requests url and turns a verified reply into a UserInfo2. authSeq must be the value placed
     * in url, since the echoed value is compared against it. Failure tags: CODE_20 for network or
     * verification, CODE_21 for authseq mismatch, CODE_22 for no data, CODE_23 for a rid rejected
     * by isValidId. On success the callback is called directly, not through runOnMainThread.
     */
    private void fetchUserInfo(final Context context, final String rAPITag, final String url, final
    String authSeq, final UserInfoCallback callback) {
        enqueueRequest(context, rAPITag, url, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                final Triple<Boolean, ApiResult, JSONObject> res =
                        parseVerifyWithTag(context, ErrorCodes.CODE_20, response, callback);
                if (res.first.booleanValue()) {
                    JSONObject jObj = res.third;
                    // 请求返回的authseq与发起请求时一致才可信
                    boolean hasAuthSeqResponse = jObj.has("authseq");
                    if (hasAuthSeqResponse) {
                        String authSeqResponse = jObj.optString("authseq");
                        if (!authSeqResponse.equals(authSeq)) {
                            notifyFailure(ErrorCodes.CODE_21, context.getString(R.ResourceIds
                                    .pl_libbiz_error_data), callback);
                            return;
                        }
                    }

                    JSONObject dataObj = jObj.optJSONObject("data");
                    if (dataObj == null) {
                        notifyFailure(ErrorCodes.CODE_22, context.getString(R.ResourceIds
                                .pl_libbiz_error_data), callback);
                    } else {
                        // The rid field is read as the user id and must pass isValidId before any
                        // other field is read.
                        String uid = dataObj.optString("rid");
                        if (!PandaBiz.isValidId(uid)) {
                            notifyFailure(ErrorCodes.CODE_23, context.getString(R.ResourceIds
                                    .pl_libbiz_error_data), callback);
                        } else {
                            final UserInfo2 ret = new UserInfo2();
                            ret.rid = uid;
                            ret.nickName = dataObj.optString("nickName");
                            ret.avatar = dataObj.optString("avatar");
                            ret.email = dataObj.optString("email");
                            ret.mobile = dataObj.optString("mobile");
                            ret.time = dataObj.optString("time");
                            ret.modifyTime = dataObj.optString("modifyTime");

                            // Cookies are synced for the request URL before the callback runs, so
                            // any request the caller starts from onUserInfo comes after the sync.
                            syncCookies(context, call.request().url());

                            if (callback != null) {
                                callback.onUserInfo(ret);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(ErrorCodes.CODE_20, context.getString(R.ResourceIds.pl_libbiz_error_net), callback);
            }
        });
    }

    /**
     * Last step shared by both login flows. It posts onLoggedIn to the main thread with the parsed
     * user and tokenInfo, which is null for password login and holds the time and token for token
     * login.
     */
    private void loginAndFetchUserInfo(final Context context, final String rAPITag, final String url, final String
            authSeq, final TimeToken tokenInfo, final LoginCallback callback) {
        fetchUserInfo(context, rAPITag, url, authSeq, new UserInfoCallback() {

            @Override
            public void onUserInfo(final UserInfo2 userInfo) {
                runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onLoggedIn(userInfo, tokenInfo);
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                // Failure codes from fetchUserInfo pass through unchanged.
                notifyFailure(code, msg, callback);
            }
        });
    }

    /**
     * 登录
     *
     * @param context     上下文
     * @param rAPITag     请求标识
     * @param userId      用户id，可为手机号、用户名等平台支持的可用于登录的用户标识符
     * @param userPwd     用户设置的密码
     * @param rsms        请求参数 rsms
     * @param regionCode  登录地区码
     * @param params      其它请求参数
     * @param callback    回调
     */
    public void login(final Context context, final String rAPITag, final String userId, final String userPwd,
                      final String rsms, final String regionCode, final RequestParams params, final LoginCallback callback) {
        // Failures from the key step pass through with their CODE_10 to CODE_14 values.
        requestAesCredentials(context, rAPITag, userId, userPwd, new AesCallback() {

            @Override
            public void onAesKeyReady(String pwd, String userIdUrl, String authSeq) {
                // pwd is the AES output and userIdUrl the encoded id. authSeq is the value
                // generated in requestAesCredentials, and the same value is handed to the
                // user-info check. channel is fixed at 1.
                final String url = baseUrl + "/ajax_login?account=" + userIdUrl + "&password=" + pwd + "&rsms="
                        + rsms + "&channel=1" + "&authseq=" + authSeq + "&__guid=" + params.guid + "&pdft=" + params.pdft
                        + "&pdid=" + params.pdid + "&regionId=" + regionCode;
                // Password login has no token, so tokenInfo is null.
                loginAndFetchUserInfo(context, rAPITag, url, authSeq, null, callback);
            }

            @Override
            public void onFailure(String code, String msg) {
                notifyFailure(code, msg, callback);
            }
        });
    }

    /**
     * 使用 token 登录
     *
     * @param context  上下文
     * @param rAPITag  请求标识
     * @param params   登录请求传入参数
     * @param callback 回调，不可空
     */
    public void loginWithToken(final Context context, final String rAPITag, final RequestParams params,
                               final LoginCallback callback) {
        fetchLoginToken(context, rAPITag, params, new TokenCallback() {

            @Override
            public void onTokenReceived(String ptToken, String ptTime) {
                final String md5;
                try {
                    // A second authseq, independent of the one sent in fetchLoginToken, guards the
                    // user-info reply.
                    md5 = md5Hex(UUID.randomUUID().toString());
                } catch (Exception e) {
                    Logger.error(logTag, e);
                    notifyFailure(ErrorCodes.CODE_61, context.getString(R.ResourceIds
                            .pl_libbiz_error_data), callback);
                    return;
                }

                final String authSeq = md5;
                final String url = "https://api.m.panda.tv/ajax_get_myinfo?authseq=" + authSeq;
                // TimeToken takes time first and token second, the reverse of the parameter order
                // of onTokenReceived.
                loginAndFetchUserInfo(context, rAPITag, url, authSeq, new TimeToken(ptTime, ptToken), callback);
            }

            @Override
            public void onFailure(String code, String msg) {
                // Calls the callback directly instead of through notifyFailure, so callback must
                // be non-null here.
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 获取支持的国家列表
     *
     * @param context  上下文
     * @param rAPITag  请求标识
     * @param callback 回调
     */
    public void fetchCountryList(final Context context, final String rAPITag, final CountryListCallback callback) {
        final String url = "https://static.api.m.panda.tv/common/intermobile.json";
        enqueueRequest(context, rAPITag, url, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Triple<Boolean, ApiResult, JSONObject> res = parseVerify(response, callback);
                if (res.first.booleanValue()) {
                    JSONObject jObj = res.third;
                    // A missing data array reports the base class's UNKNOWN error.
                    JSONArray data = jObj.optJSONArray("data");
                    if (data == null) {
                        notifyFailure(PandaBiz.Error.UNKNOWN.code(), PandaBiz.Error.UNKNOWN.msg(), callback);
                    } else {
                        final List<Country> countryList = new ArrayList<>();
                        final int len = data.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject ele = data.optJSONObject(i);
                            if (ele == null) {
                                continue;
                            }
                            // Each entry must be an object with exactly one key: the key is the
                            // name and its value is the code. For example, {"A": 44} gives
                            // Country("A", "44"). An entry with two keys, or one that is not an
                            // object, is skipped, and a non-numeric value gives code "0" from
                            // optInt.
                            JSONArray names = ele.names();
                            if (names != null && names.length() == 1) {
                                String name = names.optString(0);
                                int code = ele.optInt(name);
                                countryList.add(new Country(name, code + ""));
                            }
                        }

                        // An empty array, or one whose entries are all skipped, still produces a
                        // success with an empty list.
                        if (callback != null) {
                            runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onCountriesLoaded(countryList);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(PandaBiz.Error.NETWORK.code(), PandaBiz.Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * 发送手机验证码
     *
     * @param context   上下文
     * @param rAPITag   请求标识
     * @param mobile    手机号
     * @param regionId  地区Id，即区号
     * @param callback  回调
     */
    public void sendSmsCode(final Context context, final String rAPITag, String mobile, String
            regionId, final SmsCallback callback) {
        // Nulls become empty strings because String.format would otherwise write the text null;
        // for example, mobile null and regionId "86" give mobile= and regionId=86.
        mobile = mobile == null ? "" : mobile;
        regionId = regionId == null ? "" : regionId;
        final String url = String.format("%s/ajax_send_sms?mobile=%s&smsType=remoteLoginCtrlMsg&regionId=%s",
                baseUrl, mobile, regionId);
        enqueueRequest(context, rAPITag, url, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                final Triple<Boolean, ApiResult, JSONObject> res = parseVerify
                        (response, callback);
                if (res.first.booleanValue() && callback != null) {
                    runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onSmsSent();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                notifyFailure(PandaBiz.Error.NETWORK.code(), PandaBiz.Error.NETWORK.msg(), callback);
            }
        });
    }

    /**
     * 获取活动节日的 pandatoken 数值
     */

    public static int getFestivalPandaToken(Context context) {
        // Returns the value stored by the last fully valid host-info response, or 0 if none was
        // stored.
        return PrefsHelper.getInt(context, "festival_pandatoken", 0);
    }

    /**
     * 获取活动节日的 pandawindow 数值
     */

    public static int getFestivalPandaWindow(Context context) {
        // Same source and default as the token value above.
        return PrefsHelper.getInt(context, "festival_pandawindow", 0);
    }

    /**
     * 用于封装登录请求的参数
     */
    public static class RequestParams {

        /**
         * Sent as __guid, while pdft and pdid go under their own names, in both the token request
         * and the password login URL.
         */
        public String guid;
        public String pdft;
        public String pdid;
    }

    /**
     * 国家信息
     */
    public static class Country implements Serializable {

        public String name;
        /**
         * String form of the integer read from the list, for example "44".
         */
        public String code;

        public Country(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * 拉取主播信息回调
     */
    public interface HostInfoCallback extends PandaBiz.FailureCallback {
        /**
         * Receives the same ErrorInfo that handleTokenResponse returns, with the two host strings
         * in detail and tip.
         */
        void onHostInfo(ErrorInfo tokenInfo);
    }

    public static interface AesCallback extends PandaBiz.FailureCallback {
        /**
         * Internal step of password login; login forwards its failures unchanged.
         */
        void onAesKeyReady(String pwd, String userIdUrl, String authSeq);
    }

    public static interface UserInfoCallback extends PandaBiz.FailureCallback {

        /**
         * Used inside loginAndFetchUserInfo, which moves success onto the main thread.
         */
        void onUserInfo(UserInfo2 info);
    }

    public static interface TokenCallback extends PandaBiz.FailureCallback {
        /**
         * Receives the token first and the time second.
         */
        void onTokenReceived(String ptToken, String ptTime);
    }

    public static interface LoginCallback extends PandaBiz.FailureCallback {
        /**
         * tokenInfo is null after password login.
         */
        public void onLoggedIn(UserInfo2 userInfo, TimeToken tokenInfo);
    }

    public static interface CountryListCallback extends PandaBiz.FailureCallback {
        /**
         * The list keeps the array's order, minus any skipped entries.
         */
        void onCountriesLoaded(List<Country> countryList);
    }

    public static interface SmsCallback extends PandaBiz.FailureCallback {
        void onSmsSent();
    }
}
