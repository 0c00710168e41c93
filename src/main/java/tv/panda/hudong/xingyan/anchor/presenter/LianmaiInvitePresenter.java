/*
 * Sends the two replies to a lianmai invitation and reports the outcome through a
 * PkChallengeAcceptDialog: requestJoinLianmai calls DsApi.requestAllowSlave with device and
 * network details, and rejectInvitation calls DsApi.requestReject with the type "pk". Both read
 * xy_token and xy_time from TokenDataPreferences, subscribe with an anonymous XYObserver, and turn
 * a transport failure into the same network-error toast. API errors from both go through
 * handleApiError, which either toasts or posts a RefreshTokenEvent. setView must supply the dialog
 * before a successful reply arrives, because the success handlers call into it.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.AllowLianmai;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.DsApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.NetUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeAcceptDialog;
import tv.panda.utils.ToastUtil;

public class LianmaiInvitePresenter {

    /**
     * Read only inside the observers' success handlers, so the dialog set at the time the response
     * arrives is the one that gets called.
     */
    private PkChallengeAcceptDialog view;

    @Inject
    public  LianmaiInvitePresenter(){

    }

    public void setView(PkChallengeAcceptDialog view) {
        this.view = view;
    }

    /**
     * 申请上连麦
     * @param context
     * @param rid
     * @param targetId
     */
    public void requestJoinLianmai(final Context context, String rid, int targetId){
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        String xy_time = TokenDataPreferences.getInstance().getXy_time();

        // Both start as null and stay null if the lookups throw; if only the telephony lookup
        // fails, versionName is kept and operator stays null, and the request is sent either way.
        String versionName = null;
        String operator = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getNetworkOperator();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as the name of the enum constant that NetUtil returns; this runs outside the try,
        // so an exception here reaches the caller and no request is made.
        String netState=NetUtil.getNetworkState(context.getApplicationContext()).name();
        Api.getService(DsApi.class)
                .requestAllowSlave(GuidUtil.getGuid(context),xy_time,xy_token,targetId,rid, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE,versionName,operator,netState)
                .startSub(new XYObserver() {
                    @Override
                    public void onApiError(int code, String message, Object data) {
                        // The Object overload only casts data to String and hands it to the String
                        // overload, so both paths end in handleApiError.
                        onApiError(code, message, (String) data);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // A null result is passed through and treated below as a refusal.
                        handleAllowResult((AllowLianmai) obj);
                    }

                    public void handleAllowResult(AllowLianmai allow) {
                        // Only a non-null result whose status is true reaches the dialog, which
                        // receives allow.url; a null result or status false shows a toast that
                        // this lianmai cannot be joined.
                        if(allow!=null &&allow.status){
                            view.showChallengeError(allow.url);
                        }else{
                            ToastUtil.show(context,"此连麦不能加入");
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        handleApiError(context,code,message,data);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Any transport failure only shows the network-error toast; the dialog is
                        // not told.
                        ToastUtil.show(context,"网络连接失败，请检查网络后重试");
                    }
                });
    }

    /**
     * 拒绝连麦邀请
     * @param context
     * @param rid
     * @param targetId
     */
    public void rejectInvitation(Context context, String rid, String targetId,int inviter_id){
        // A null context ends the call at once, with no request and no feedback.
        if(context==null){
            return;
        }
        // Final copy so the anonymous observer can capture the context for its toasts.
        final Context context1=context;
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        // With no dialog attached nothing is sent, since the success handler would need
        // view.notifyRoomFragment.
        if(view!=null){
            Api.getService(DsApi.class)
                    .requestReject(GuidUtil.getGuid(context.getApplicationContext()),xy_time,xy_token,inviter_id,rid,targetId,"pk")
                    .startSub(new XYObserver() {
                        @Override
                        public void onApiError(int code, String message, Object data) {
                            onApiError(code, message, (String) data);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            // The result is cast to String but its content is not read; every
                            // success toasts that the invitation was declined and then notifies
                            // the dialog.
                            handleRejectResult((String) obj);
                        }

                        public void handleRejectResult(String s) {
                            ToastUtil.show(context1,"已拒绝邀请");
                            view.notifyRoomFragment();
                        }

                        @Override
                        public void onApiError(int code, String message, String data) {
                            handleApiError(context1,code,message,data);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            ToastUtil.show(context1,"网络连接失败，请检查网络后重试");
                        }
                    });
        }
    }

    /**
     * Codes 200 and 201 share a toast asking the user to log in again, 801 posts a
     * RefreshTokenEvent on XYEventBus with no toast, and any other code shows the server's message
     * as given.
     */
    private void handleApiError(Context context,int code,String message,String data){
        switch(code){
            case 200:
            case 201:
                ToastUtil.show(context, "账号异常，请重新登录");
                break;
            case 801:
                // The reaction to an expired token is left to whoever subscribes to
                // RefreshTokenEvent; this method only posts it.
                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                break;
            default:
                ToastUtil.show(context,message);
        }

    }

}
