/*
 * Presenter for the host card. Each public method sends one network request through Api.getService
 * and startSub with an XYObserver, then passes the outcome to the HDHostCardView given at
 * construction, which is the only state the class holds. The guard state, guard list, follow,
 * unfollow and forbidden requests read xy_time and xy_token from TokenDataPreferences and pass
 * them as rid and sid. Follow and unfollow also post events on XYEventBus, so listeners beyond the
 * card see the new follow state. The methods do not depend on one another, and no call order among
 * them is required.
 */
package tv.panda.hudong.library.biz.card;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.AnchorInfo;
import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommonTopNoticeEvent;
import tv.panda.hudong.library.eventbus.FollowHostHdEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.GuardConfigResult;
import tv.panda.hudong.library.model.GuardState;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GuardApi;
import tv.panda.hudong.library.net.api.ReportApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;

class HDHostCardPresenter {

    /**
     * This is the sole state, set once in the constructor. Every callback calls it without a null
     * check, so a null view would throw on the first response.
     */
    private HDHostCardView mHDHostCardView;

    public HDHostCardPresenter(HDHostCardView hdHostCardView) {
        this.mHDHostCardView = hdHostCardView;
    }

    /**
     * 请求主播信息
     */
    public void requestHostInfo(String hostid){
        // Only a non-null AnchorInfo dismisses the loading dialog and fills the card. A null body
        // goes to showHttpError, the same path a thrown failure takes.
        Api.getService(XingYanApi.class).requestAnchorInfo(hostid).startSub(new XYObserver<AnchorInfo>() {
            @Override
            public void onSuccess(AnchorInfo anchorInfo) {
                if(anchorInfo != null) {
                    mHDHostCardView.dismissLoadingDialog();  // 请求结束隐藏提示dialog
                    mHDHostCardView.showHostCard(anchorInfo);
                }else {
                    mHDHostCardView.showHttpError();
                }
            }

            @Override
            public void onApiError(int errorno, String errormsg, String errordata) {
                super.onApiError(errorno, errormsg, errordata);

                mHDHostCardView.showToast(errormsg);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                mHDHostCardView.showHttpError();  // 网络请求出现异常报错信息
            }
        });
    }

    /**
     * 请求主播关注检查
     */
    public void requestFollowCheck(String hostid){

        // A null check result is dropped without feedback. There is no onFailure override, so a
        // network failure gets only the XYObserver default handling.
        Api.getService(XingYanApi.class).requestFollowCheck(hostid).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String check) {
                if(check != null) {
                    mHDHostCardView.showFollow(check);
                }
            }

            @Override
            public void onApiError(int errorno, String errormsg, String errordata) {
                super.onApiError(errorno, errormsg, errordata);
                mHDHostCardView.showToast(errormsg);
            }
        });
    }

    /**
     * 请求我在当前房间当前主播时的身份
     */
    public void requestMyRoomRole(final String rid, final String hostid){

        // showForbidden receives whatever came back, null included.
        Api.getService(XingYanApi.class).requestRoomRole(rid,hostid).startSub(new XYObserver<RoomRole>() {
            @Override
            public void onSuccess(RoomRole roomRole) {

                mHDHostCardView.showForbidden(roomRole);
            }

            @Override
            public void onApiError(int errorno, String errormsg, String errordata) {
                super.onApiError(errorno, errormsg, errordata);
                mHDHostCardView.showToast(errormsg);
            }
        });
    }

    /**
     * 请求守护状态
     */
    public void requestGuardState(String anchorId){

        // The stored xy_time and xy_token are read on every call, so a value replaced after a
        // token refresh is used by the next request.
        String rid = TokenDataPreferences.getInstance().getXy_time();
        String sid = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(GuardApi.class).requestGuardState(rid, sid, anchorId).startSub(new XYObserver<GuardState>() {
            @Override
            public void onSuccess(GuardState guardState) {

                mHDHostCardView.showGuardState(guardState);
            }

            @Override
            public void onApiError(int errorno, String errormsg, String errordata) {
                super.onApiError(errorno, errormsg, errordata);

                // Error 1001 is swallowed without a toast. Every other code shows the server
                // message.
                if (errorno != 1001){
                    mHDHostCardView.showToast(errormsg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure reaches only the base handler, and the card shows nothing for it.
                super.onFailure(e);
            }
        });
    }

    /**
     * 请求守护的主播列表
     */
    public void requestGuardList(String aid, String pageindex){

        // This uses the same token pair as requestGuardState; aid and pageindex pass through
        // unchanged.
        String rid = TokenDataPreferences.getInstance().getXy_time();
        String sid = TokenDataPreferences.getInstance().getXy_token();

        // Unlike most handlers, onApiError skips the base call. A network failure shows the
        // network error toast.
        Api.getService(GuardApi.class).requestGuardList(rid, sid, aid, pageindex).startSub(new XYObserver<GuardList>() {
            @Override
            public void onSuccess(GuardList guardList) {

                mHDHostCardView.onGuardHostResult(guardList);
            }

            @Override
            public void onApiError(int errorno, String errormsg, String errordata) {

                mHDHostCardView.showToast(errormsg);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                mHDHostCardView.showHttpError();
            }
        });
    }

    /**
     * 关注
     */
    public void requestFollow(final String xid, final String hostid, final String nickName){

        String rid = TokenDataPreferences.getInstance().getXy_time();
        String sid = TokenDataPreferences.getInstance().getXy_token();
        // The API takes hostid first, then rid and sid. The xid argument is not sent; it only
        // travels in the posted event.
        Api.getService(XingYanApi.class).requestFollow(hostid,rid,sid).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String result) {

                // On success the follow event (state 1) and the top notice go out on the bus
                // before setFollow updates the card itself.
                XYEventBus.getEventBus().post(new FollowHostHdEvent(xid, hostid, 1));
                // %1$s is the first positional argument, so the nickname fills the quotes. A null
                // nickName becomes the text null.
                String topNoticeTxt = String.format("你关注了主播“%1$s”", nickName);
                XYEventBus.getEventBus().post(new CommonTopNoticeEvent(topNoticeTxt));
                mHDHostCardView.setFollow(result);
            }

            @Override
            public void onApiError(int errorno, String errormsg, String errordata) {
                // None of these branches call the base handler. Code 200 sends the user to login
                // with a re-login toast, 801 asks for a token refresh over the bus, 210 asks for
                // the bind-phone dialog, and any other code toasts the server message.
                if(errorno == 200){
                    mHDHostCardView.goLogin();
                    mHDHostCardView.showToast("请重新登录");
                }else if(errorno == 801){
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                } else if(errorno == 210) {
                    XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
                }else {
                    mHDHostCardView.showToast(errormsg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Network failures skip the base handler and show a fixed follow-failed toast.
                mHDHostCardView.showToast("关注失败");
            }
        });
    }

    /**
     * 请求取消关注
     */
    public void requestUnfollow(final String xid, final String hostid){

        String rid = TokenDataPreferences.getInstance().getXy_time();
        String sid = TokenDataPreferences.getInstance().getXy_token();

        // Unfollow raises no top notice. A network failure shows a toast.
        Api.getService(XingYanApi.class).requestUnfollow(hostid,rid,sid).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String result) {

                // State 0 marks an unfollow, as 1 marks a follow in requestFollow, so listeners
                // can tell the two apart with one event type.
                XYEventBus.getEventBus().post(new FollowHostHdEvent(xid, hostid, 0));
                mHDHostCardView.setUnFollow(result);
            }

            @Override
            public void onApiError(int errorno, String errormsg, String errordata) {

                // This is the same dispatch as in requestFollow, including the bind-phone dialog
                // with the followed-dialog string.
                if(errorno == 200){
                    mHDHostCardView.goLogin();
                    mHDHostCardView.showToast("请重新登录");
                }else if(errorno == 801){
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                }else if(errorno == 210) {
                    XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
                } else {
                    mHDHostCardView.showToast(errormsg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                mHDHostCardView.showToast("取消关注失败");
            }
        });
    }

    /**
     * 请求禁言
     */
    public void requestForbidden(String hostid){

        String rid = TokenDataPreferences.getInstance().getXy_time();
        String sid = TokenDataPreferences.getInstance().getXy_token();
        // Only success is handled. The returned string is ignored and setForbidden takes no data,
        // while errors and failures fall to the XYObserver defaults.
        Api.getService(XingYanApi.class).requestForbidden(hostid,rid,sid).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String combineResult) {

                mHDHostCardView.setForbidden();
            }

        });
    }

    /**
     * 请求个人信息
     */
    public void requestUserCardInfo(String aid,String uid, final String rid){

        // Unlike the other requests, rid here is a caller argument, not the stored xy_time.
        Api.getService(XingYanApi.class).requestUserCardInfo(aid, uid, rid).startSub(new XYObserver<CardInfo>() {
            @Override
            public void onSuccess(CardInfo cardInfo) {

                mHDHostCardView.getCardInfo(cardInfo);
            }

            @Override
            public void onApiError(int errorno, String errormag, String errordata) {
                super.onApiError(errorno, errormag, errordata);
                mHDHostCardView.showToast(errormag);
            }
        });
    }

    /**
     * 请求举报
     */
    public void requestIndexReport(final String hostId) {

        Api.getService(ReportApi.class).requestReport(hostId).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String report) {

                // A null report is ignored; only a non-null one is shown.
                if(report != null){
                    mHDHostCardView.showReport(report);
                }
            }

            @Override
            public void onApiError(int errorno, String errormsg, String errordata) {
                super.onApiError(errorno, errormsg, errordata);
                mHDHostCardView.showToast(errormsg);
            }

        });

    }

    /**
     * 请求守护帮助说明
     */
    public void requestGuardHelp(){

        // No token is sent. Only success is handled, and the config goes straight to setGuardHelp.
        Api.getService(XingYanApi.class).requestGuardHelpText().startSub(new XYObserver<GuardConfigResult>() {
            @Override
            public void onSuccess(GuardConfigResult guardConfigResult) {
                mHDHostCardView.setGuardHelp(guardConfigResult);
            }
        });
    }

}
