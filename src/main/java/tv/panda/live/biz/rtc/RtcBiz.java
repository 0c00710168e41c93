/*
 * Calls seven server endpoints for the cmic feature: open, close, apply, cancel apply, respond,
 * cut and check. Each method concatenates a fixed host with a path and query string, queues it
 * through enqueueRequest, and runs parseVerify on the response. Only a true first element of the
 * returned Triple leads to a success callback posted through runOnMainThread. Transport errors go
 * to notifyFailure with Error.NETWORK. Callers share one instance obtained from getInstance.
 */
package tv.panda.live.biz.rtc;

import android.content.Context;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.biz.bean.ApiResult;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.util.Triple;

public class RtcBiz extends PandaBiz {
  /* 打开连麦业务 监听器接口 */
  public interface OpenCallback extends FailureCallback {
    void onOpenSuccess();
  }

  /* 关闭连麦业务 监听器接口 */
  public interface CloseCallback extends FailureCallback {
    void onCloseSuccess();
  }

  /* 申请连麦 监听器接口 */
  public interface ApplyCallback extends FailureCallback {
    void onApplySuccess();
  }

  /* 取消申请连麦 监听器接口 */
  public interface CancelApplyCallback extends FailureCallback {
    void onCancelApplySuccess();
  }

  /* 响应连麦 监听器接口 */
  public interface ResponseCallback extends FailureCallback {
    void onRespondSuccess(String channelId);
  }

  /* 中断连麦 监听器接口 */
  public interface CutCallback extends FailureCallback {
    void onCutSuccess();
  }

  /* 检查连麦 监听器接口 */
  public interface CheckCallback extends FailureCallback {
    void onCheckResult(boolean isWhiteList);
  }

  /**
   * Created lazily on the first getInstance call and reused for the rest of the process.
   */
  private static RtcBiz instance;

  /* 单例实现 */
  public static RtcBiz getInstance() {
    // Checked again inside the synchronized block so concurrent first callers create only one
    // object; the lock is taken on RoomBiz.class, not RtcBiz.class.
    if (instance == null) {
      synchronized (RoomBiz.class) {
        if (instance == null) {
          instance = new RtcBiz();
        }
      }
    }
    return instance;
  }

  private final String TAG = "RtcBiz";

  /**
   * Private so that getInstance is the only way to obtain an object.
   */
  private RtcBiz() {

  }

  /*
   * 打开连麦业务 
   */
  public void openCmic(Context context, String tag, final OpenCallback callback) {
    // Sent without query parameters, so the server acts only on the session context that
    // enqueueRequest supplies.
    String param = "/ajax_cmic_open";
    String url = "https://api.streaming.example" + param;
    enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // parseVerify runs even when callback is null; only the success delivery below is guarded.
        Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
        if (result.first) {
          // A null callback makes a successful call silent, while the request itself is still
          // sent.
          if (callback != null) {
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onOpenSuccess();
              }
            });
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Every transport error, whatever the Throwable, is mapped to the fixed NETWORK code and
        // message.
        notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
      }
    });
  }

  /*
   * 关闭连麦业务 
   */
  public void closeCmic(Context context, String tag, final CloseCallback callback) {
    String param = "/ajax_cmic_close";
    String url = "https://api.streaming.example" + param;
    enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
        if (result.first) {
          if (callback != null) {
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onCloseSuccess();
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

  /*
   * 申请连麦 
   */
  public void applyCmic(Context context, String tag, final String toRid, final ApplyCallback callback) {
    // toRid is appended as given, with no encoding, so a room id of "42" produces
    // "/ajax_cmic_apply?torid=42".
    String param = "/ajax_cmic_apply?torid=" + toRid;
    String url = "https://api.streaming.example" + param;
    enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
        if (result.first) {
          if (callback != null) {
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onApplySuccess();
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

  /*
   * 取消申请连麦 
   */
  public void cancelApplyCmic(Context context, String tag, String toRid, final CancelApplyCallback callback) {
    // Uses the same torid form as applyCmic, so both target a room the same way.
    String param = "/ajax_cmic_cancelapply?torid=" + toRid;
    String url = "https://api.streaming.example" + param;
    enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
        if (result.first) {
          if (callback != null) {
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onCancelApplySuccess();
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

  /*
   * 响应连麦 
   */
  public void respondCmic(Context context, String tag, String fromRid, boolean agree, final ResponseCallback callback) {
    // The boolean is sent as a digit: fromRid "7" with agree true gives
    // "/ajax_cmic_response?fromrid=7&isagree=1", and with agree false gives "isagree=0".
    String param = "/ajax_cmic_response?fromrid=" + fromRid + "&isagree=" + (agree ? 1 : 0);
    String url = "https://api.streaming.example" + param;
    enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
        if (result.first) {
          if (callback != null) {
            // Only this endpoint needs a payload object; a success response without "data" is
            // turned into an UNKNOWN failure rather than a success.
            JSONObject jsonObject = result.third.optJSONObject("data");
            if (jsonObject == null) {
              notifyFailure(Error.UNKNOWN.code(), Error.UNKNOWN.msg(), callback);
            } else {
              // optString gives "" when channelId is absent, so onRespondSuccess can receive an
              // empty id but never null.
              final String channelId = jsonObject.optString("channelId");
              runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  callback.onRespondSuccess(channelId);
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

  /*
   * 中断连麦 
   */
  public void cutCmic(Context context, String tag, final CutCallback callback) {
    // Like openCmic and closeCmic, this takes no room id and relies on the request context alone.
    String param = "/ajax_cmic_cut";
    String url = "https://api.streaming.example" + param;
    enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
        if (result.first) {
          if (callback != null) {
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onCutSuccess();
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

  /*
   * 检查是否允许连麦
   */
  public void checkCmic(Context context, String tag, final CheckCallback callback) {
    String param = "/ajax_cmic_check?";
    String url = "https://api.streaming.example" + param;
    enqueueRequest(context, tag, url, new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Here the null check comes before parseVerify, so with no callback the response is not
        // parsed at all.
        if (callback != null) {
          Triple<Boolean, ApiResult, JSONObject> result = parseVerify(response, callback);
          if (result.first) {
            // optBoolean returns false when "data" is missing or cannot be read as a boolean, so
            // an unexpected payload reads as not whitelisted instead of failing.
            final boolean isWhiteList = result.third.optBoolean("data");
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                callback.onCheckResult(isWhiteList);
              }
            });
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The failure path does not repeat the null check made in onResponse; callback goes to
        // notifyFailure even when it is null.
        notifyFailure(Error.NETWORK.code(), Error.NETWORK.msg(), callback);
      }
    });
  }
}
