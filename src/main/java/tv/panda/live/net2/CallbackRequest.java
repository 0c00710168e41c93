/*
 * Adapts BaseRequest to a RequestListener. A parsed body with errCode 0 counts as success. Any
 * other errCode, and any transport error, is reported as a failure carrying the code and a
 * formatted message. In debug builds, construction off the main thread throws, because lifecycle
 * observers are registered in the super constructor. Unless overridden, requests target a fixed
 * API host.
 */
package tv.panda.live.net2;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Looper;
import android.text.TextUtils;

import tv.panda.live.log.Logger;

public abstract class CallbackRequest<Model extends BaseModel> extends BaseRequest<Model> {

    private RequestListener<Model> listener;

    public CallbackRequest(LifecycleOwner owner, RequestListener<Model> listener) {
        super(owner);
        if(Logger.isDebug()){
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("NetWorks 实例化必须在主线程调整用(lifecycleOwner 线程不安全)");
            }
        }

        this.listener = listener;
    }

    /**
     * Appends the request id and code in parentheses. For example, id "abc", code "E1" and message
     * "timeout" give "timeout(abcE1)"; an empty id gives "timeout(E1)"; an empty message falls
     * back to the fixed data-error text.
     */
    private String formatErrorMessage(String errCode, String errMsg) {
        String requestId = getRequestId();
        String rs;
        if (TextUtils.isEmpty(requestId)) {
            rs = "(" + errCode + ")";
        } else {
            rs = "(" + requestId + errCode + ")";
        }
        return TextUtils.isEmpty(errMsg) ? "数据异常" + rs : errMsg + rs;
    }

    @Override
    public void onSuccess(Model result) {
        if (listener != null) {
            // A successful HTTP response can still carry a server-side error, which is signalled
            // by a non-zero errno.
            if(result.errCode==0) {
                listener.onSuccess(getRequestId(), result);
            }else {
                listener.onFailure(getRequestId(), ""+result.errCode, formatErrorMessage(""+result.errCode, result.errMsg));
            }
        }
    }

    @Override
    public void onError(String code, String msg) {
        if (listener != null) {
            listener.onFailure(getRequestId(), code, formatErrorMessage(code, msg));
        }
    }

    @Override
    public String getBaseUrl() {
        return "https://api.m.streamhost.example";
    }

    protected abstract String getRequestId();

    @Override
    protected void onDestroyed() {
        // Dropping the listener means any result already posted to the main thread is discarded
        // after the owner is destroyed.
        listener =null;
    }
}
