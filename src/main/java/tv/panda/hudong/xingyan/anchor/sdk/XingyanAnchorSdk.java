/*
 * Gates entry into live broadcasting behind three checks in a fixed order: the user must be logged
 * in, the device must support anchoring, and a server live-status query must allow it. startLive
 * short-circuits, so a failed login check starts the login flow and stops before the device check,
 * and a failed device check shows a toast and never reaches the network call. The query result
 * arrives asynchronously in an observer that passes a LiveCheck to handleLiveCheck. That method
 * opens a sign-up page, starts the recorder screen, or does nothing, depending on the status
 * value.
 */
package tv.panda.hudong.xingyan.anchor.sdk;

import android.content.Context;
import android.util.Log;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.AnchorSupportCompat;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.LiveRecorderActivity;
import tv.panda.hudong.xingyan.list.api.ListApi;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class XingyanAnchorSdk {
    private static final String TAG  = "XingyanAnchorSdk";

    /**
     * The && order means checkPhone and the request run only after login succeeds.
     */
    public static void startLive(Context context) {
        if (context == null) throw new NullPointerException("context cannot be null");
        if (checkLoginStatus(context) && checkPhone(context))
            checkUserPermission(context);
    }

    /**
     * Assumes the application context implements AppServices, or the cast throws
     * ClassCastException. Returns true only when an account service exists and reports a logged-in
     * user.
     */
    private static boolean checkLoginStatus(Context context) {
        if (context == null) throw new NullPointerException("context cannot be null");

        final AppServices appServices = (AppServices) context.getApplicationContext();
        if (appServices == null) return false;

        PlayerService accountService = appServices.getAccountService();
        if (accountService == null) return false;

        if (!accountService.isLoggedIn()) {
            // Starts the login flow but still returns false, so startLive must be called again
            // after login.
            accountService.login(context);
            return false;
        } else {
            return true;
        }
    }

    private static boolean checkPhone(Context context) {
        if (context == null) throw new NullPointerException("context cannot be null");

        // The result is returned unchanged, and the toast is shown only when the device is not
        // supported.
        boolean supported = AnchorSupportCompat.isAnchorSupport();
        if (!supported)
            ToastUtil.show(context, R.string.xx_common_is_not_support_live);

        return supported;
    }

    private static void checkUserPermission(final Context context) {
        if (context == null) throw new NullPointerException("context cannot be null");

        // Returns at once, and the outcome is handled later in the callbacks, which capture
        // context for toasts and navigation.
        Api.getService(ListApi.class).getLiveStatus()
                .startSub(new XYObserver() {
                    @Override
                    public void onApiError(int code, String message, Object data) {
                        // Hands the generic error to the String overload below, so both error
                        // paths share its logging and toast.
                        onApiError(code, message, (String) data);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // The LiveCheck may be null, and handleLiveCheck reports that as a
                        // failure.
                        handleLiveCheckResult((LiveCheck) data);
                    }

                    private void handleLiveCheckResult(LiveCheck check) {
                        Log.i(TAG, "onSuccess");
                        handleLiveCheck(context, check);
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        Log.w(TAG, "onApiError, code:" + code + ", message:" + message);
                        ToastUtil.show(context, R.string.xx_common_live_check_fail);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        Log.e(TAG, "onFailure");
                        e.printStackTrace();
                        ToastUtil.show(context, R.string.xx_common_live_check_fail);
                    }
                });
    }

    /**
     * A status of 0 opens the sign-up page and 1 starts the recorder. Any other value, such as 2,
     * returns silently with no toast.
     */
    private static void handleLiveCheck(Context context, LiveCheck check) {
        if (context == null) throw new NullPointerException("context cannot be null");

        // A null result gets the same toast as a network failure.
        if (check == null) {
            ToastUtil.show(context, R.string.xx_common_live_check_fail);
        } else {
            int status = check.status;
            if (status == 0) {
                // 未申请
                WebViewUtil.openPandaWebViewActivity(context, "http://m.live-app.example/signUp.html", "申请主播");
            } else if (status == 1) {
                // 审核通过
                LiveRecorderActivity.start(context);
            }
        }
    }
}
