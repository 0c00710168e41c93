/*
 * Sends a PK challenge invitation to another room and, once the server accepts it, asks the server
 * to allow the link-up, reporting outcomes to an attached LianmaiSearchView and through toasts.
 * invite starts the chain: sendInvite calls requestInviteLianmai with the stored token and time,
 * and a successful response triggers allowMaster, which calls requestAllowMaster with device
 * details. A single requestPending flag, true while no invitation is in flight, blocks repeated
 * invites until a callback sets it back. setView should be called before responses arrive, since
 * the callbacks read the view when they run.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.AllowLianmai;
import tv.panda.hudong.library.bean.InviteLianmai;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.DsApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.NetUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.anchor.view.LianmaiSearchView;
import tv.panda.utils.ToastUtil;

public class PkChallengePresenter {

    /**
     * True means a new invite may be sent; sendInvite clears it, and the response callbacks of
     * both requests set it again.
     */
    private boolean requestPending = true;

    private LianmaiSearchView view;

    @Inject
    PkChallengePresenter() {

    }

    /**
     * Public entry point; sid and rid go into the invite request unchanged, together with the
     * fixed kind "pk" and the given type.
     */
    public void invite(Context context, String sid, String rid, int type){
        sendInvite(context, sid, rid, type);
    }


    private void sendInvite(final Context context, final String sid, final String rid , final int type) {
        // A call made while a request is outstanding is dropped silently rather than queued.
        if (requestPending) {
            // Cleared before the request is built, so a second tap during the network round trip
            // is ignored.
            requestPending = false;
            String token = TokenDataPreferences.getInstance().getXy_token();
            String time = TokenDataPreferences.getInstance().getXy_time();
            Api.getService(DsApi.class)
                    .requestInviteLianmai(GuidUtil.getGuid(context), time, token, rid, sid, "pk",type)
                    .startSub(new XYObserver() {
                        // The library delivers error data as Object; this casts it to String and
                        // forwards to the overload below, which holds the handling.
                        @Override
                        public void onApiError(int code, String msg, Object o) {
                            onApiError(code, msg, (String) o);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleInvite((InviteLianmai) o);
                        }

                        // A true status moves the flow on to allowMaster for the same rid and
                        // type, and requestPending stays false until that second request answers.
                        public void handleInvite(InviteLianmai result) {
                            if (result != null && result.status) {
                                view.showSearchError(rid);
                                allowMaster(context, rid, type);
                            } else {
                                // A null result or a false status ends the flow here, so the flag
                                // is released for another try.
                                ToastUtil.show(context, "此连麦不能加入");
                                requestPending = true;
                            }
                        }

                        @Override
                        public void onApiError(int code, String msg, String o) {
                            // Codes 200 and 201 show a fixed "account error, please log in again"
                            // message; 801 also posts a RefreshTokenEvent and 1010 closes the
                            // view's dialog; every other code just shows the server message.
                            switch (code) {
                                case 200:
                                case 201:
                                    ToastUtil.show(context, "账号异常，请重新登录");
                                    return;
                                case 801:
                                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                    ToastUtil.show(context, msg);
                                    break;
                                case 1010:
                                    view.dismissDialog();
                                    ToastUtil.show(context, msg);
                                    break;
                                default:
                                    ToastUtil.show(context, msg);
                                    break;
                            }

                            requestPending = true;
                        }


                        @Override
                        public void onFailure(Throwable e) {
                            // A failure logs the throwable, shows a fixed network hint and
                            // releases the flag.
                            Log.e("PkChallengePresenter", "onFailure: ", e);
                            ToastUtil.show(context, "挑战邀请发送失败，请检查你的网络后再试");
                            requestPending = true;
                        }
                    });
        }
    }
    /**
     * Sends the room and type together with the device model, OS release, app version, network
     * operator code and network state. It is public and does not check requestPending, so it can
     * be called without a prior invite.
     */
    public void allowMaster(final Context context, final String rid ,final int type) {

        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();

        // Both start as null and stay null if the lookup throws. If getPackageInfo fails, neither
        // value is set; if only the telephony lookup fails, versionName is filled and mccMnc stays
        // null.
        String versionName = null;
        String mccMnc = null;
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            versionName = packageInfo.versionName;
            TelephonyManager telManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkOperator returns the MCC followed by the MNC digits of the registered
            // network, or an empty string when none is available.
            String operator = telManager.getNetworkOperator();
            mccMnc = operator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The enum constant's name is what gets sent.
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

            // With a view attached, it clears the search and then shows the returned url through
            // showToast when the status is true and the url is non-empty; otherwise it shows a
            // "cannot join" toast. It then releases the flag.
            public void handleAllowMaster(AllowLianmai result) {
                if (view != null) {
                    view.clearSearch();
                    if (result != null && result.status && !TextUtils.isEmpty(result.url)) {
                        view.showToast(result.url);
                    } else {
                        ToastUtil.show(context, "此连麦不能加入");
                    }
                    requestPending = true;
                }
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                // Code 1010 also dismisses the view's dialog before the server message is shown,
                // and every code releases the flag.
                switch (code) {
                    case 1010:
                        view.dismissDialog();
                        ToastUtil.show(context, msg);
                        break;
                    default:
                        ToastUtil.show(context, msg);
                        break;
                }
                requestPending = true;
            }


            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                Log.e("PkChallengePresenter", "onFailure: ", e);
                ToastUtil.show(context, "挑战邀请发送失败，请检查你的网络后再试");
                requestPending = true;
            }
        });

    }
    /**
     * The callbacks read this field when a response arrives, so the view set most recently is the
     * one that receives results.
     */
    public void setView(LianmaiSearchView view) {
        this.view = view;
    }
}
