/*
 * Starts the anchor go-live flow from outside the module. startLive runs two synchronous gates in
 * order, and fires the asynchronous permission request only when both pass. The login gate reads
 * the account service from the application context and opens login when needed. The device gate
 * shows a toast when the device is unsupported. The server reply goes to handleLiveCheck, which
 * opens either a sign-up web page or the start-settings screen, and each failure path ends in the
 * same failure toast. All members are static and keep no state between calls.
 */
package tv.panda.hudong.xingxiu.anchor.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import tv.panda.hudong.library.bean.LiveCheck;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.AnchorSupportCompat;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.view.activity.StartSettingActivity;
import tv.panda.hudong.xingxiu.list.api.ListApi;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 主播功能的SDK对外暴露接口
 */
public class XingxiuAnchorSdk {

    private static final String TAG = "XingxiuAnchorSdk";

    /**
     * 外部调用时调用的主播SDK入口
     */
    public static void startLive(@NonNull Context context){
        if (context == null){
            throw new NullPointerException("context cannot be null");
        }
        // The && short-circuits, so a logged-out user only sees the login screen, and the device
        // check and the network request are skipped. Nothing here resumes the flow after login, so
        // startLive has to be called again.
        if (checkLoginStatus(context) && checkPhone(context)){
            checkUserPermission(context);
        }
    }

    /**
     * 检查登录状态
     * @param context
     * @return true: 已登录
     */
    private static boolean checkLoginStatus(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }

        // The cast assumes the application class implements AppServices; any other application
        // type makes this line throw ClassCastException.
        AppServices appServices = (AppServices) context.getApplicationContext();
        if (appServices == null){
            return false;
        }
        PlayerService accountService = appServices.getAccountService();
        if (accountService == null){
            return false;
        }
        if (!accountService.isLogin()) {
            accountService.login(context);
            return false;
        }else {
            return true;
        }
    }

    /**
     * 检查设备是否支持开播
     */
    private static boolean checkPhone(@NonNull Context context) {
        if (context == null){
            throw new NullPointerException("context cannot be null");
        }
        boolean isSupport = AnchorSupportCompat.isAnchorSupport();
        if(!isSupport){
            ToastUtil.show(context, R.string.xx_common_is_not_support_live);
        }
        return isSupport;
    }

    /**
     * 检查直播权限
     */
    private static void checkUserPermission(@NonNull final Context context) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        Api.getService(ListApi.class)
                .getLiveStatus()
                .startSub(new XYObserver<LiveCheck>() {
                    @Override
                    public void onSuccess(LiveCheck result) {
                        Log.i(TAG, "onSuccess");
                        handleLiveCheck(context, result);
                    }

                    @Override
                    public void onApiError(int code, String message, String result) {
                        super.onApiError(code, message, result);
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

    private static void  handleLiveCheck(@NonNull Context context, LiveCheck liveCheck){
        if (context == null){
            throw new NullPointerException("context cannot be null");
        }
        // A null body is treated like a failed request and shows the same toast as the two error
        // callbacks.
        if (liveCheck == null){
            ToastUtil.show(context, R.string.xx_common_live_check_fail);
            return;
        }
        // 0 显示申请主播，1 跳到开播设置，其他不处理
        if (liveCheck.status == 0) {
            WebViewUtil.openPandaWebViewActivity(context, "http://m.stream.example/signUp.html", "申请主播");
        } else if (liveCheck.status == 1) {
            StartSettingActivity.start(context);
        }

    }

}
