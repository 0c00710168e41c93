/*
 * Runs the network calls behind the hero skill dialog and reports the results back through
 * HeroSkillDialogView. getMyOccupation loads the user's hero occupation and skills. skillUse
 * spends a skill using the stored xy time and token. After a successful use, the dialog calls
 * requestMyInfo to refresh the user's info for the current room. The occupation and skill calls
 * handle errors the same way: status 200 logs out, starts login and closes the dialog, and 801
 * posts a RefreshTokenEvent; the account service is read once, in the constructor.
 */
package tv.panda.hudong.library.biz.hero;

import android.content.Context;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HeroSkillDialogPresenter {

    private HeroSkillDialogView mView;
    private Context mContext;
    private PlayerService mService;
    /**
     * Fixed room type sent with every occupation request.
     */
    private final int ROOM_TYPE_XINGYAN_XINGXIU = 2;

    public HeroSkillDialogPresenter(HeroSkillDialogView view, Context context) {
        this.mView = view;
        this.mContext = context;
        // The application context is cast to AppServices to get the account service.
        mService = ((AppServices)mContext.getApplicationContext()).getAccountService();
    }


    public void getMyOccupation(String xid, String hostId, int type) {
        // Null ids skip the request, so no callback reaches the view.
        if(xid == null || hostId == null) return;
        Api.getService(HeroSkillMainStationApi.class)
                .getMyOccupation(xid, hostId, type, ROOM_TYPE_XINGYAN_XINGXIU)
                .startSub(new XYObserver<MyOccupationBean>() {
                    @Override
                    public void onSuccess(MyOccupationBean myOccupationBean) {
                        // A null body is ignored here, leaving the view as it was.
                        if(myOccupationBean != null && mView != null) {
                            mView.showMyOccupation(myOccupationBean);
                        }
                    }

                    @Override
                    public void onApiError(int statusCode, String msg, String sn) {
                        super.onApiError(statusCode, msg, sn);
                        // Every API error first sends null, which the dialog turns into the
                        // not-hero layout, before the status is handled; unlike skillUse, other
                        // codes show no toast.
                        mView.showMyOccupation(null);
                        switch (statusCode) {
                            case 200:
                                // session no longer valid: log out and ask for a new login
                                if(mService != null) {
                                    mService.logout();
                                    mService.login(mContext);
                                    mView.dismissDialog();
                                }
                                break;

                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mView.showMyOccupation(null);
                        ToastUtil.show(mContext, mContext.getString(R.string.hd_hero_skill_net_fail));
                    }
                });

    }

    /**
     * Skill ename whose success also opens the skill's link through useSuperHelp.
     */
    private static final String HERO_SKILL_CG = "cg";
    public void skillUse(String xid, String hostId, final String ename) {
        if(xid == null || hostId == null || ename == null) return;
        // The stored xy time and token are sent with the request.
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(HeroSkillHudongApi.class)
                .skillUse(time, token, xid, hostId, ename)
                .startSub(new XYObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if(HERO_SKILL_CG.equals(ename)) {
                            // Called before dismissDialog because the dialog's dismiss listener
                            // clears the selected skill that useSuperHelp compares against.
                            mView.useSuperHelp(ename);
                        }
                        mView.skillUseSuccess(true);
                        mView.dismissDialog();
                        ToastUtil.show(mContext, mContext.getString(R.string.hd_hero_skill_skill_use_success));
                    }

                    @Override
                    public void onApiError(int statusCode, String msg, String sn) {
                        super.onApiError(statusCode, msg, sn);
                        // Reported first so the use button is unlocked before the status is
                        // handled.
                        mView.skillUseSuccess(false);
                        switch (statusCode) {
                            case 200:
                                // session no longer valid: log out and ask for a new login
                                if(mService != null) {
                                    mService.logout();
                                    mService.login(mContext);
                                    mView.dismissDialog();
                                }
                                break;

                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;

                            default:
                                // Any other status shows the server's message.
                                ToastUtil.show(mContext, msg);
                                break;
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mView.skillUseSuccess(false);
                        ToastUtil.show(mContext, mContext.getString(R.string.hd_hero_skill_net_fail));
                    }
                });
    }

    public void requestMyInfo(final String xid, final String hostId, String xType) {
        // The room id comes from RoomInfoHelper rather than the caller, and the result replaces
        // the stored mine info there.
        String roomid = RoomInfoHelper.getInstance().getCurrentRoomid();
        Api.getService(XingYanApi.class)
                .requestMyInfo(xid, hostId, xType, roomid)
                .startSub(new XYObserver<MyInfo>() {
                    @Override
                    public void onSuccess(MyInfo myInfo) {
                        RoomInfoHelper.getInstance().setMineInfo(myInfo);
                    }

                    @Override
                    public void onApiError(int statusCode, String msg, String sn) {
                        super.onApiError(statusCode, msg, sn);
                        // Only 801 is handled here; other errors go only to XYObserver's own
                        // handling.
                        switch (statusCode) {

                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;

                        }
                    }
                });

    }
}
