/*
 * Base for business API classes: it sends GET and POST requests through the NetClient singleton,
 * checks the replies and reports failures to callbacks on the main thread. Request helpers form
 * short chains that fill in defaults (no query, no headers, common params included) before
 * reaching NetClient's getAsync, getSync, postAsync or postSync. parseVerify and
 * parseVerifyWithTag turn transport failures into Error.NETWORK and any non-"0" server code into a
 * failure. Both return a Triple of success flag, ApiResult and parsed JSON. The token flow reads
 * rid, time and token, then gives pt_time and pt_sign to both net clients through storeParams;
 * fetchLiveSetting parses its own reply by hand.
 */
package tv.panda.live.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;
import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.log.Logger;
import tv.panda.live.net.impl2.NetClient;
import tv.panda.live.util.AesUtils;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.Triple;

/**
 * 描述： 业务接口的基类, 负责发送请求、校验返回和保存签名参数.
 */
public class PandaBiz {

    /**
     * Always "PandaBiz", even when a subclass logs, because it reads the simple name of this class
     * literal rather than getClass().
     */
    private final String logTag = PandaBiz.class.getSimpleName();
    /**
     * Bound to the main Looper when the instance is built, so anything posted through
     * runOnMainThread runs on the UI thread whatever thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected PandaBiz() {
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits, two for each of the 16 digest bytes.
     */
    protected String md5Hex(String data) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data.getBytes());
        byte[] md_bytes = md.digest(); // 这里的md开始是16个整数, 现转成对应的16进制格式
        StringBuilder sb = new StringBuilder();
        // Each byte widens to a signed int, so & 0xFF undoes sign extension: byte -1 becomes 255
        // and prints "ff", not "ffffffff".
        for (int i : md_bytes) {
            String s = Integer.toHexString(i & 0xFF);
            // Pads single-digit values, e.g. byte 5 gives "5" and is padded to "05", so every byte
            // takes exactly two characters.
            while (s.length() < 2) {
                s = "0" + s;
            }
            sb.append(s);
        }
        return sb.toString();
    }

    protected String urlEncode(String data) throws UnsupportedEncodingException {
        return URLEncoder.encode(data, "UTF-8");
    }

    /**
     * Builds a new AesUtils from the key on each call and returns the cipher text as URL-encoded
     * Base64; exceptions from AesUtils reach the caller.
     */
    protected String encryptAes(String key, String content) throws Exception {
        String encryptData = "";
        AesUtils aes = new AesUtils(key);
        encryptData = encryptToBase64(content, aes);
        return encryptData;
    }

    /**
     * Base64.DEFAULT adds line breaks to long output, and the final URL-encoding turns those,
     * along with '+', '/' and '=', into percent escapes so the result can sit in a query string.
     */
    private String encryptToBase64(String content, AesUtils aes) throws Exception {
        byte[] data = aes.encrypt(content);
        byte[] data_tmp = new byte[data.length];
        System.arraycopy(data, 0, data_tmp, 0, data.length);
        String base64Result = Base64.encodeToString(data_tmp, Base64.DEFAULT);
        return urlEncode(base64Result);
    }

    /**
     * Always posts, even when already on the main thread, so the runnable runs after the current
     * call returns rather than inline.
     */
    protected final void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Does nothing for a null callback; otherwise delivers code and message later on the main
     * thread.
     */
    protected void notifyFailure(final String code, final String msg, final FailureCallback callback) {
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, msg);
                }
            });
        }
    }

    /**
     * Behaves like the FailureCallback overload; Java picks this one when the argument's static
     * type is TokenCallback.
     */
    private void notifyFailure(final String code, final String msg, final TokenCallback callback) {
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, msg);
                }
            });
        }
    }

    /**
     * Checks a reply in stages: a null or non-2xx response, or an IOException while reading the
     * body, maps to Error.NETWORK ("-2C"); otherwise ApiResult.parseJson fills code and msg from
     * the text. Only a trimmed code of "0" succeeds. Each failure path notifies the callback, if
     * any, and returns false with the JSON left null for transport failures.
     */
    protected Triple<Boolean, ApiResult, JSONObject> parseVerify(
            Response<ResponseBody> response,
            FailureCallback callback) {

        ApiResult info = new ApiResult();
        if (response == null) {
            Logger.log(logTag, "verify, " + ", response is null");
            notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            info.code = Error.NETWORK.code;
            info.msg = Error.NETWORK.msg;
            return Triple.of(false, info, null);
        } else if (!response.isSuccessful()) {
            Logger.log(logTag, "verify, " + ", response is not successful");
            notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            info.code = Error.NETWORK.code;
            info.msg = Error.NETWORK.msg;
            return Triple.of(false, info, null);
        }

        String responseStr;
        try {
            // An OkHttp body can be read only once, so after this call callers must use the
            // returned JSONObject, not the response.
            responseStr = response.body().string();
        } catch (IOException ioe) {
            Logger.log(logTag, ioe);
            notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            info.code = Error.NETWORK.code;
            info.msg = Error.NETWORK.msg;
            return Triple.of(false, info, null);
        }

        JSONObject obj = info.parseJson(responseStr);

        // Trimming lets a server code such as " 0" count as success; any other code, e.g. "101",
        // goes to the callback unchanged.
        if (!"0".equals(info.code.trim())) {
            notifyFailure(info.code, info.msg, callback);
            return Triple.of(false, info, obj);
        }
        return Triple.of(true, info, obj);
    }

    /**
     * Works like parseVerify, but it puts msgCode in its log lines and parses through
     * ApiResult.parseResponse, which also receives the context and msgCode.
     */
    protected Triple<Boolean, ApiResult, JSONObject> parseVerifyWithTag(
            Context appContext,
            String msgCode,
            Response<ResponseBody> response, FailureCallback callback) {

        ApiResult info = new ApiResult();
        if (response == null) {
            Logger.log(logTag, "verify, " + msgCode + ", response is null");
            notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            info.code = Error.NETWORK.code;
            info.msg = Error.NETWORK.msg;
            return Triple.of(false, info, null);
        } else if (!response.isSuccessful()) {
            Logger.log(logTag, "verify, " + msgCode + ", response is not successful");
            notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            info.code = Error.NETWORK.code;
            info.msg = Error.NETWORK.msg;
            return Triple.of(false, info, null);
        }
        if (!response.isSuccessful()) {
            notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            return Triple.of(false, null, null);
        }
        String responseStr;
        try {
            responseStr = response.body().string();
        } catch (IOException ioe) {
            Logger.log(logTag, "verify, " + msgCode + ", response.body().string() exception, " + ioe);
            notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
            info.code = Error.NETWORK.code;
            info.msg = Error.NETWORK.msg;
            return Triple.of(false, info, null);
        }

        JSONObject obj = info.parseResponse(appContext, msgCode, responseStr);

        if (!"0".equals(info.code.trim())) {
            notifyFailure(info.code, info.msg, callback);
            return Triple.of(false, info, obj);
        }
        return Triple.of(true, info, obj);
    }

    /**
     * Blocks on executeRequest and fills a LiveSettingResult from the reply; the exception carried
     * in the returned Pair is ignored. A null or non-2xx response leaves the default code "-1C"
     * and empty fields in place.
     */
    protected LiveSettingResult fetchLiveSetting(Context context, String msgCode, UserInfo2 userInfo, int liveSdkType) {
        LiveSettingResult infoResult = new LiveSettingResult();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://api.m.live.example/ajax_get_live_setting")
                .append("?sdk=").append(liveSdkType)
                .append("&longitude=").append(SettingPrefs.getLongitude())
                .append("&latitude=").append(SettingPrefs.getLatitude());
        Response<ResponseBody> response = executeRequest(context, msgCode, urlBuilder.toString()).first;
        String resultJson = null;
        if (response != null && response.isSuccessful()) {
            try {
                resultJson = response.body().string();
            } catch (IOException ioe) {
                Logger.log(logTag, ioe);
                infoResult.code = Error.NETWORK.code();
                infoResult.message = Error.NETWORK.msg();
                return infoResult;
            }
        }
        if (resultJson != null) {
            try {
                JSONObject resultJsonObj = new JSONObject(resultJson);
                // getInt throws if errno is missing or not numeric, which ends in the catch below
                // with Error.UNKNOWN; errmsg is optional and falls back to an empty string.
                int retcode = resultJsonObj.getInt("errno");
                infoResult.code = "" + retcode;
                infoResult.message = resultJsonObj.optString("errmsg");
                // Only errno 0 reads data; for any other errno the server's code and message are
                // returned with empty address, key and roomId.
                if (retcode == 0) {
                    JSONObject dataObj = resultJsonObj.getJSONObject("data");
                    if (dataObj == null) {
                        infoResult.code = Error.UNKNOWN.code();
                        infoResult.message = Error.UNKNOWN.msg();
                    } else {
                        // getString throws for a missing field, so a reply without address, key or
                        // roomid ends as Error.UNKNOWN.
                        String address = dataObj.getString("address");
                        if (!TextUtils.isEmpty(address)) {
                            int length = address.length();
                            String lastChar = address.substring(length - 1);
                            // Ensures a trailing slash: "live" becomes "live/" while "live/" is
                            // kept as is; an empty address is stored unchanged.
                            if (!"/".equals(lastChar)) {
                                address = address + "/";
                            }
                        }
                        infoResult.address = address;
                        infoResult.key = dataObj.getString("key");
                        infoResult.roomId = dataObj.getString("roomid");
                    }

                }
            } catch (Exception e) {
                Logger.log(logTag, e);
                infoResult.code = Error.UNKNOWN.code();
                infoResult.message = Error.UNKNOWN.msg();
            }
        }
        return infoResult;
    }

    /**
     * Local fallback errors, coded "-1C" and "-2C", separate from the ErrorCodes set; code and msg
     * are also read directly as fields inside PandaBiz.
     */
    public enum Error {
        UNKNOWN("-1C", "数据异常"),
        NETWORK("-2C", "网络错误"),
        ;

        private String code;
        private String msg;

        Error(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String code() {
            return code;
        }

        public String msg() {
            return msg;
        }
    }

    /**
     * Starts as Error.UNKNOWN with empty strings, so any field that fetchLiveSetting does not
     * overwrite reads as a failure; the protected constructor limits creation to this package and
     * subclasses.
     */
    public static class LiveSettingResult {
        public String code = Error.UNKNOWN.code();
        public String message = Error.UNKNOWN.msg();
        public String address = "";
        public String key = "";
        public String roomId = "";

        protected LiveSettingResult() {
        }
    }

    /**
     * Defaults to Error.UNKNOWN and an empty TimeToken until handleTokenResponse fills it.
     */
    public static class TokenResult {
        public String code = Error.UNKNOWN.code();
        public String message = Error.UNKNOWN.msg();
        public TimeToken info = new TimeToken();
    }

    /**
     * Joins every stored cookie as name=value pairs separated by ';' and drops the trailing
     * separator, e.g. a=1 and b=2 give "a=1;b=2"; a null or empty list gives "". Synchronized on
     * the PandaBiz class, so concurrent callers build headers one at a time.
     */
    public static synchronized String getCookieHeader(Context context) {
        NetClient client = NetClient.getInstance();
        List<Cookie> list = client.getAllCookies(context);
        String cookieValue = "";
        if ((list != null) && (!list.isEmpty())) {
            StringBuilder cookieBuffer = new StringBuilder();
            for (Cookie cookie : list)
                cookieBuffer.append(cookie.name()).append("=").append(cookie.value()).append(';');
            int length = cookieBuffer.length();
            if (length >= 1)
                cookieBuffer.deleteCharAt(length - 1);
            cookieValue = cookieBuffer.toString();
        }
        return cookieValue;
    }

    // 签名
    public void applySignParams(Context context, String strTime, String strToken) {
        // Stored under the keys pt_time and pt_sign, then handed to both net clients by
        // storeParams.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pt_time", strTime);
        params.put("pt_sign", strToken);
        storeParams(context, params);
    }

    /**
     * With a null callback the request blocks and the parsed result is returned. Otherwise the
     * request is queued and this method returns at once with an untouched TokenResult (code
     * "-1C"), and the real outcome arrives through the callback.
     */
    public TokenResult fetchToken(final Context context, final String logTag, final TokenCallback callback) {
        String urlToken = "https://api.m.live.example/ajax_get_token";
        TokenResult tokenResult = new TokenResult();
        if (callback == null) {
            // 同步处理
            Pair<Response<ResponseBody>, ? extends Exception> pair = executeRequest(context, logTag, urlToken);
            tokenResult = handleTokenResponse(context, pair.first, null);

        } else {
            // 异步处理
            enqueueRequest(context, logTag, urlToken, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleTokenResponse(context, response, callback);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures here use ErrorCodes.NETWORK_ERROR_CODE ("30C") with a
                    // localized message, not Error.NETWORK.
                    notifyFailure(ErrorCodes.NETWORK_ERROR_CODE, context.getString(R.ResourceIds.pl_libbiz_error_net), callback);
                }
            });
        }
        return tokenResult;
    }

    /**
     * 解析 token 接口的返回, 成功时保存签名参数
     */
    private TokenResult handleTokenResponse(Context context, Response<ResponseBody> response, TokenCallback callback) {
        TokenResult tokenResult = new TokenResult();

        // NETWORK_ERROR_CODE is passed as the msgCode tag. On failure parseVerifyWithTag has
        // already told the callback, so this method only copies code and message and returns.
        Triple<Boolean, ApiResult, JSONObject> triple = parseVerifyWithTag(context, ErrorCodes.NETWORK_ERROR_CODE, response, callback);

        tokenResult.code = triple.second.code;

        tokenResult.message = triple.second.msg;

        if (!triple.first) {
            return tokenResult;
        }

        // optJSONObject gives null for a missing or non-object data field, which is reported as
        // DATA_ERROR_CODE ("31C").
        JSONObject data = triple.third.optJSONObject("data");
        if (data == null) {
            tokenResult.code = ErrorCodes.DATA_ERROR_CODE;
            tokenResult.message = context.getString(R.ResourceIds.pl_libbiz_error_data);
            notifyFailure(tokenResult.code, tokenResult.message, callback);
            return tokenResult;
        }

        String rid = data.optString("rid");

        // The rid must pass isValidId; "0" or "-3", for example, fails with DATA_ERROR_CODE and
        // nothing is stored.
        if (isValidId(rid)) {
            tokenResult.info.ptAccount = rid;
        } else {

            tokenResult.code = ErrorCodes.DATA_ERROR_CODE;
            tokenResult.message = context.getString(R.ResourceIds.pl_libbiz_error_data);
            notifyFailure(tokenResult.code, tokenResult.message, callback);
            return tokenResult;
        }

        tokenResult.info.ptTime = data.optString("time");
        tokenResult.info.ptToken = data.optString("token");

        // Sign parameters are stored before onSuccess runs. Failures are posted to the main
        // thread, but onSuccess is called on the current thread.
        applySignParams(context, tokenResult.info.ptTime, tokenResult.info.ptToken);
        if (callback != null) {
            callback.onSuccess(tokenResult.info);
        }
        return tokenResult;
    }

    /**
     * Rejects null, empty, "0" and anything starting with '-' once trimmed; nothing else is
     * checked, so "abc" or "007" pass.
     */
    public static boolean isValidId(String id) {
        boolean valid = !(TextUtils.isEmpty(id) || "0".equals(id.trim()) || id.trim().startsWith("-"));
        return valid;
    }

    protected void clearCookies(Context appContext) {
        NetClient client = NetClient.getInstance();
        client.clearCookies(appContext);
    }

    protected void syncCookies(Context appContext, HttpUrl url) {
        NetClient client = NetClient.getInstance();
        client.refreshCookies(appContext, url);
    }

    /**
     * Gives the same map to both the net.impl2 NetClient and the net2 NetClient, so the two
     * clients receive identical parameters.
     */
    protected void storeParams(Context appContext, Map<String, String> params) {

        NetClient client = NetClient.getInstance();
        client.addCommonParams(appContext, params);
        tv.panda.live.net2.NetClient client2 = tv.panda.live.net2.NetClient.getInstance();
        client2.updateCommonParams(params);
    }

    /**
     * The async helpers form a chain that supplies defaults in turn (no query, common params
     * included, no headers) and ends in NetClient.getAsync.
     */
    protected void enqueueRequest(Context appContext, String logTag, String absoluteUrl, Callback<ResponseBody> responseHandler) {
        enqueueRequestWithQuery(appContext, logTag, absoluteUrl, null, responseHandler);
    }

    protected void enqueueRequestWithQuery(Context appContext, String logTag, String absoluteUrl, Map<String, String> queryParams, Callback<ResponseBody> responseHandler) {
        enqueueRequestWithOptions(appContext, logTag, absoluteUrl, queryParams, true, responseHandler);
    }

    protected void enqueueRequestWithOptions(Context appContext, String logTag, String absoluteUrl, Map<String, String> queryParams, boolean includeCommonParams, Callback<ResponseBody> responseHandler) {
        enqueueRequestWithHeaders(appContext, logTag, absoluteUrl, queryParams, null, includeCommonParams, responseHandler);
    }

    protected void enqueueRequestWithHeaders(Context appContext, String logTag, String absoluteUrl, Map<String, String> queryParams, Map<String, String> headers, boolean includeCommonParams, Callback<ResponseBody> responseHandler) {
        NetClient client = NetClient.getInstance();
        client.getAsync(appContext, logTag, absoluteUrl, queryParams, headers, includeCommonParams, responseHandler);
    }

    /**
     * Sync counterpart of the chain above; the Pair holds the response and an exception, and
     * fetchToken and fetchLiveSetting read only the response.
     */
    protected Pair<Response<ResponseBody>, ? extends Exception> executeRequest(Context appContext, String logTag, String absoluteUrl) {
        return executeRequestWithQuery(appContext, logTag, absoluteUrl, (Map) null);
    }

    protected Pair<Response<ResponseBody>, ? extends Exception> executeRequestWithQuery(Context appContext, String logTag, String absoluteUrl, Map<String, String> queryParams) {
        return executeRequestWithHeaders(appContext, logTag, absoluteUrl, queryParams, null, true);
    }

    protected Pair<Response<ResponseBody>, ? extends Exception> executeRequestWithHeaders(Context appContext, String logTag, String absoluteUrl, Map<String, String> queryParams, Map<String, String> headers, boolean includeCommonParams) {
        NetClient client = NetClient.getInstance();
        return client.getSync(appContext, logTag, absoluteUrl, queryParams, headers, includeCommonParams);
    }

    /**
     * Async POST passed straight to NetClient.postAsync with every option the caller gives.
     */
    protected void enqueueRequestWithBody(Context appContext, String logTag, String absoluteUrl, Map<String, String> queryParams, Map<String, String> seperateQueryParams, boolean inBody, Map<String, String> headers, MultipartBody entity, boolean includeCommonParams, Callback<ResponseBody> responseHandler) {
        NetClient client = NetClient.getInstance();
        client.postAsync(appContext, logTag, absoluteUrl, queryParams, seperateQueryParams, inBody, headers, entity, includeCommonParams, responseHandler);
    }

    /**
     * Sync POST; the last argument to postSync is always null here.
     */
    protected Pair<Response<ResponseBody>, ? extends Exception> executeRequestWithBody(Context appContext, String logTag, String absoluteUrl, Map<String, String> seperateQueryParams, boolean inBody, Map<String, String> headers, RequestBody entity, boolean includeCommonParams) {
        NetClient client = NetClient.getInstance();
        return client.postSync(appContext, logTag, absoluteUrl, seperateQueryParams, inBody, headers, entity, includeCommonParams, null);
    }

    /**
     * Forwards the tag to NetClient.cancel.
     */
    public void cancelRequests(Object tag) {
        NetClient client = NetClient.getInstance();
        client.cancel(tag);
    }

    /**
     * Failure reporting used by the verify helpers; PandaBiz delivers it on the main thread.
     */
    public interface FailureCallback {
        void onFailure(String code, String msg);
    }

    /**
     * Adds onSuccess for the token flow; handleTokenResponse calls it directly after storing the
     * sign parameters.
     */
    public interface TokenCallback extends FailureCallback {
        void onSuccess(TimeToken info);
    }
}
