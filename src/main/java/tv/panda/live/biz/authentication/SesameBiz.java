/*
 * Sends identity-verification requests and fetches the list of verification categories. Each
 * outcome is reported through a callback interface that extends FailureCallback. Every public
 * method builds a URL and hands it to enqueueRequestWithBody or enqueueRequest from PandaBiz. Its
 * response handler runs parseVerify and goes on only when the first element of the returned Triple
 * is true. Results are then delivered through runOnMainThread, while transport errors go to
 * notifyFailure with Error.NETWORK. A single shared instance comes from getInstance.
 */
package tv.panda.live.biz.authentication;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.bean.sesame.AuthCategory;
import tv.panda.live.biz.bean.sesame.SesameCheckResult;
import tv.panda.live.log.Logger;
import tv.panda.live.util.Triple;

/**
 * Holds no per-request state beyond what each call captures in its anonymous Retrofit callback, so
 * the one instance serves every caller.
 */
public class SesameBiz extends PandaBiz {

  /* 提交用户信息 监听器接口 */
  public interface SubmitCallback extends FailureCallback {
    void onSubmitSuccess();
  }

  /* 获取所有认证类型 */
  public interface CategoriesCallback extends FailureCallback {

    void onCategories(ArrayList<AuthCategory> categories);
  }

  /* 获取用户是否实名认证 监听器接口 */
  public interface CheckUserCallback extends FailureCallback {
    void onCheckUserResult(SesameCheckResult sesameCheckResult);
  }

  /**
   * Created lazily on the first getInstance call and never replaced afterwards.
   */
  private static SesameBiz instance;

  /* 单例实现 */
  public static SesameBiz getInstance() {
    // The second null check inside the lock stops two threads that both passed the first check
    // from each building an instance.
    if (instance == null) {
      synchronized (SesameBiz.class) {
        if (instance == null) {
          instance = new SesameBiz();
        }
      }
    }
    return instance;
  }

  private final String TAG = SesameBiz.class.getSimpleName();

  /**
   * Private so that getInstance is the only way to obtain an object.
   */
  private SesameBiz() {
  }

  /*
   * 个人实名认证->提交用户信息
   */
  public void submitSesameInfo(
    Context context, String tag, String name, String idcard, String params, String sign, String msign,
    String type, String biz_no, final SubmitCallback callback) {
    // The same endpoint serves both verification calls; the "method" query parameter chooses the
    // server action.
    String url = "https://api.streaming.example/index.php?";
    Map<String, String> urlQueryStringParams = new HashMap<>();
    urlQueryStringParams.put("method", "user.zmsubmitinfo");

    // The caller's type argument travels under the form key "class", and zm_ver is always sent as
    // "v2".
    Map<String, String> formParams = new HashMap<>();
    formParams.put("name", name);
    formParams.put("idcard", idcard);
    formParams.put("params", params);
    formParams.put("sign", sign);
    formParams.put("msign", msign);
    formParams.put("class", type);
    formParams.put("biz_no", biz_no);
    formParams.put("zm_ver", "v2");
    enqueueRequestWithBody(context, tag, url, urlQueryStringParams, formParams, true, null,
      null, true, new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          // A false first element ends handling here; no success callback is posted, and this
          // method itself sends no failure.
          Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
          if (result.first) {
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onSubmitSuccess();
              }
            });
          }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          // Any transport-level error is mapped to the fixed NETWORK code and message, whatever
          // the Throwable was.
          notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
        }
      });
  }

  /*
   * 个人实名认证->查询用户信息
   */
  public void checkSesameUser(Context context, String tag, String name, String idcard, String type,
    final CheckUserCallback callback) {
    String url = "https://api.streaming.example/index.php?";
    Map<String, String> urlQueryStringParams = new HashMap<>();
    urlQueryStringParams.put("method", "user.zmcheckuser");

    Map<String, String> formParams = new HashMap<>();
    formParams.put("name", name);
    formParams.put("idcard", idcard);
    formParams.put("class", type);
    formParams.put("zm_ver", "v2");
    enqueueRequestWithBody(context, tag, url, urlQueryStringParams, formParams, true, null,
      null, true, new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          // The callback object is passed into parseVerify before its result is checked.
          Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
          if (result.first) {
            // The result is created before the payload is inspected, so a response without a
            // "data" object still reaches onCheckUserResult, with none of the four fields set
            // here.
            final SesameCheckResult sesameCheckResult = new SesameCheckResult();
            JSONObject data = result.third.optJSONObject("data");
            if (data != null) {
              // optString yields an empty string for a missing key, so an absent biz_no arrives as
              // "" rather than null.
              sesameCheckResult.bizNo = data.optString("biz_no");
              sesameCheckResult.params = data.optString("params");
              sesameCheckResult.sign = data.optString("sign");
              sesameCheckResult.msign = data.optString("msign");
            }
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onCheckUserResult(sesameCheckResult);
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

  /*
   * 获取所有认证分类
   */
  public void fetchToken(Context context, String tag, final CategoriesCallback callback) {
    // Expands to the host followed by "/ajax_get_all_subcate", sent through enqueueRequest without
    // extra parameters.
    String url = String.format("%s/ajax_get_all_subcate", "https://api.streaming.example");
    enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Triple<Boolean, ApiResult, JSONObject> verifyXYResult = parseVerify(response, callback);
        if (verifyXYResult.first) {
          // optString returns "" when "data" is absent, and the string form of the value when it
          // is an array, which parseCategories then re-parses.
          String data = verifyXYResult.third.optString("data");
          // A missing or empty payload is reported as UNKNOWN instead of delivering an empty list.
          if (TextUtils.isEmpty(data)) {
            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            return;
          }
          final ArrayList<AuthCategory> authCategories = new ArrayList<AuthCategory>();
          // A parse error and a well-formed empty array (for example "[]") are both treated as
          // failure, so onCategories only ever receives at least one entry.
          if (!parseCategories(data, authCategories) ||
            authCategories.isEmpty()) {
            notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            return;
          }
          // Unlike submitSesameInfo and checkSesameUser, the success path here tolerates a null
          // callback by skipping delivery.
          if (callback != null) {
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onCategories(authCategories);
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
   * Fills the caller's list in place and returns false on the first malformed element. Entries
   * added before the failure stay in the list, but fetchToken then reports failure without using
   * it.
   */
  private boolean parseCategories(String data, ArrayList<AuthCategory> authCategories) {
    try {
      JSONArray dataArray = new JSONArray(data);
      final int length = dataArray.length();
      for (int i = 0; i < length; i++) {
        AuthCategory authCategory = new AuthCategory();
        JSONObject itemObj = dataArray.getJSONObject(i);
        if (itemObj != null) {
          // getString throws when either key is missing, which lands in the catch and makes the
          // whole parse fail.
          String cname = itemObj.getString("cname");
          String ename = itemObj.getString("ename");
          // A category whose names are empty strings is still appended, just with cname and ename
          // left as the AuthCategory defaults.
          if (!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(ename)) {
            authCategory.cname = cname;
            authCategory.ename = ename;
          }
          authCategories.add(authCategory);
        }
      }
    } catch (Exception e) {
      // The exception is only logged; the caller learns of it through the false return value.
      Logger.error(TAG, e);
      return false;
    }

    return true;
  }
}
