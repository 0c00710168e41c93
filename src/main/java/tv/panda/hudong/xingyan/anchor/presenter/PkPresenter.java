/*
 * Drives the anchor's PK flow for a PkChallengeStartupDialog: requesting a link-up switch,
 * starting a PK room, and matching a random opponent whose room is then requested for joining.
 * switchLianmai, startLianmai and randomPk2 each send one server request guarded by a pending
 * flag, and they route outcomes back to the dialog set through setDialog. switchPending is set by
 * switchLianmai but cleared by later steps: startLianmai's rank dialog callback or its errors, and
 * every randomPk2 response. A random match leads into requestAllowMaster2, which releases
 * startPending when it answers.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.AllowLianmai;
import tv.panda.hudong.library.bean.RandomPkHostInfo;
import tv.panda.hudong.library.bean.StartLianmai;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.DsApi;
import tv.panda.hudong.library.net.api.PKApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.NetUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeStartupDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PkRandomErrorDialog;
import tv.panda.utils.ToastUtil;

public class PkPresenter {

    /**
     * Receives every result. The callbacks use it without null checks except in handleStart and
     * handleAllowMaster, so it must be set before any request is made.
     */
    PkChallengeStartupDialog dialog;

    /**
     * Blocks startLianmai while its request is outstanding; requestAllowMaster2 also clears it
     * when it finishes.
     */
    boolean startPending = false;
    /**
     * Set when switchLianmai sends its request and kept after success, so a second switch is
     * refused until a later step clears it.
     */
    boolean switchPending = false;
    /**
     * Blocks overlapping randomPk2 calls, and every randomPk2 callback resets it.
     */
    private boolean randomPending = false;

    @Inject
    public PkPresenter() {

    }

    public void setDialog(PkChallengeStartupDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The runnable runs synchronously before the request, and only when no switch is pending.
     * needFinish makes errors and failures close all dialogs and end the PK.
     */
    public void switchLianmai(final Context context, final boolean needFinish, Runnable runnable) {
        if(!switchPending){
            String token = TokenDataPreferences.getInstance().getXy_token();
            String time = TokenDataPreferences.getInstance().getXy_time();
            if(runnable != null){
                runnable.run();
            }
            switchPending = true;
            Api.getService(DsApi.class).requestSwitchLianmai(GuidUtil.getGuid(context), time, token)
                    .startSub(new XYObserver() {
                        @Override
                        public void onApiError(int i, String s, Object o) {
                            onApiError(i, s, (String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleStreamType((StartLianmai.StreamType) o);
                        }

                        // Passes true to startPkChallenge only when the returned type equals 1
                        // (for example, type 2 passes false). switchPending stays set after
                        // success.
                        public void handleStreamType(StartLianmai.StreamType type) {
                            dialog.startPkChallenge(type.type == 1, needFinish);
                        }

                        @Override
                        public void onApiError(int code, String msg, String o) {
                            if (needFinish) {
                                dialog.closeAllDialogs();
                                dialog.finishPk();
                            }
                            switchPending = false;
                            // Code 801 posts a RefreshTokenEvent and then falls through to show
                            // the server message; 200 and 201 show a fixed account message
                            // instead.
                            switch (code) {
                                case 200:
                                case 201:
                                    ToastUtil.show(context, "账号异常，请重新登录");
                                    break;
                                case 801:
                                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                default:
                                    ToastUtil.show(context, msg);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            switchPending = false;
                            if (needFinish) {
                                dialog.closeAllDialogs();
                                dialog.finishPk();
                            }
                            e.printStackTrace();
                            ToastUtil.show(context, "请重新开播后使用PK功能");
                        }
                    });
        }
    }

    /**
     * The type is sent with the start request and handed on to the rank dialog.
     */
    public void startLianmai(final Context context, final int type) {
        if(!startPending) {
            startPending = true;
            String token = TokenDataPreferences.getInstance().getXy_token();
            String time = TokenDataPreferences.getInstance().getXy_time();
            Api.getService(DsApi.class).requestStartLianmai(GuidUtil.getGuid(context), time, token,type)
                    .startSub(new XYObserver() {
                        @Override
                        public void onApiError(int i, String s, Object o) {
                            onApiError(i, s, (String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleStart((StartLianmai) o);
                        }

                        // A non-empty sid opens the rank dialog, whose callback later clears
                        // switchPending. An empty sid shows a "room creation failed" toast and
                        // clears switchPending at once. notifyPkSwitch(true) runs in both cases.
                        public void handleStart(StartLianmai result) {
                            if(dialog != null){
                                String sid = result.sid;
                                if (!TextUtils.isEmpty(sid)) {
                                    dialog.showRankDialog(sid,type, () -> clearSwitchPending());
                                } else {
                                    ToastUtil.show(context, "创建房间失败，请重试");
                                    switchPending = false;
                                }
                                dialog.notifyPkSwitch(true);
                            }
                            // Released even when no dialog is attached.
                            startPending = false;
                        }

                        // Lets the rank dialog's callback reach the presenter's flag through this
                        // observer.
                        final void clearSwitchPending() {
                            switchPending = false;
                        }

                        @Override
                        public void onApiError(int code, String msg, String o) {
                            startPending = false;
                            switchPending = false;
                            // Both flags are already reset at this point. Code 1000 dismisses the
                            // dialog and falls through to show the message, while 801 posts a
                            // RefreshTokenEvent without a toast.
                            switch (code) {
                                case 200:
                                case 201:
                                    ToastUtil.show(context, "账号异常，请重新登录");
                                    break;
                                case 801:
                                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                    break;
                                case 1000:
                                    dialog.dismissDialog();
                                default:
                                    ToastUtil.show(context, msg);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                            ToastUtil.show(context, "网络连接失败，请检查网络后重试");
                            startPending = false;
                            switchPending = false;
                        }
                    });
        }
    }
    /**
     * Asks the PK service for a random opponent. The type is not sent with this request but is
     * used afterwards for the allow-master call.
     */
    public void randomPk2(final Context context, final int type){
        if(!randomPending){
            String token = TokenDataPreferences.getInstance().getXy_token();
            String time = TokenDataPreferences.getInstance().getXy_time();
            String guid = GuidUtil.getGuid(context);
            randomPending = true;
            Api.getService(PKApi.class)
                    .randomPk(guid,time, token)
                    .startSub(new XYObserver() {
                        @Override
                        public void onApiError(int i, String s, Object o) {
                            onApiError(i, s, (String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleRandom((RandomPkHostInfo) o);
                        }

                        // A non-null match updates the dialog with the opponent's sid and role,
                        // then requests permission to join that sid as the room. Both
                        // randomPending and switchPending are cleared whether or not a match came
                        // back.
                        public void handleRandom(RandomPkHostInfo result){
                            if(result != null){
                                dialog.updatePkText(result.getSid());
                                dialog.onRoleSelected(result.getRole());
                                dialog.notifyPkSwitch(true);

                                requestAllowMaster2(context, result.getSid(), type, result);
                            }
                            randomPending = false;
                            switchPending = false;

                        }

                        @Override
                        public void onApiError(int code, String msg, String o) {
                            // Any API error ends the PK session in the dialog before the
                            // code-specific message is shown.
                            dialog.closeAllDialogs();
                            dialog.finishPk();
                            randomPending = false;
                            switchPending = false;
                            // Case labels are matched by value, so 7201 still opens
                            // PkRandomErrorDialog even though it follows default. Code 801 posts a
                            // RefreshTokenEvent and falls through to the server message.
                            switch (code) {
                                case 200:
                                case 201:
                                    ToastUtil.show(context, "账号异常，请重新登录");
                                    break;
                                case 801:
                                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                default:
                                    ToastUtil.show(context, msg);
                                    break;
                                case 7201:
                                    PkRandomErrorDialog errorDialog = new PkRandomErrorDialog(context);
                                    errorDialog.show();
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            t.printStackTrace();
                            ToastUtil.show(context, "网络错误");
                            switchPending = false;
                            randomPending = false;
                            dialog.closeAllDialogs();
                            dialog.finishPk();
                        }
                    });

        }
    }

    /**
     * Sends the allow-master request for the matched room, together with the device model, OS
     * release, app version, operator code and network state.
     */
    public void requestAllowMaster2(final Context context, final String rid ,final int type,final RandomPkHostInfo info) {

        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();

        // Both remain null when a lookup throws: a failed getPackageInfo leaves both unset, and a
        // failed telephony lookup leaves only mccMnc null.
        String versionName = null;
        String mccMnc = null;
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            versionName = packageInfo.versionName;
            TelephonyManager telManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telManager.getNetworkOperator();
            mccMnc = operator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The network state is sent as its enum constant name.
        String network = NetUtil.getNetworkState(context.getApplicationContext()).name();


        Api.getService(DsApi.class).requestAllowMaster(GuidUtil.getGuid(context), time, token, type, rid, Build.MODEL,
                Build.VERSION.RELEASE,
                versionName,
                mccMnc,
                network
        ).startSub(new XYObserver() {
            @Override
            public void onApiError(int code, String msg, Object data) {
                onApiError(code, msg, (String) data);
            }

            @Override
            public void onSuccess(Object o) {
                handleAllowMaster((AllowLianmai) o);
            }

            // With a dialog attached, a true status and a non-empty url send the challenge to that
            // url; otherwise a "cannot join" toast is shown. startPending is released after either
            // branch.
            public void handleAllowMaster(AllowLianmai result) {
                if (dialog != null) {
                    if (result != null && result.status && !TextUtils.isEmpty(result.url)) {
                        dialog.sendChallenge(result.url);
                    } else {
                        ToastUtil.show(context, "此连麦不能加入");
                    }
                    startPending = false;
                }
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                // Code 1010 also dismisses the dialog, and every code releases startPending.
                switch (code) {
                    case 1010:
                        dialog.dismissDialog();
                        ToastUtil.show(context, msg);
                        break;
                    default:
                        ToastUtil.show(context, msg);
                        break;
                }
                startPending = false;
            }


            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                ToastUtil.show(context, "挑战邀请发送失败，请检查你的网络后再试");
                startPending = false;
            }
        });

    }
}
