/*
 * Loads and caches the anchor's balance, star ticket count and user info, and tells an AnchorView
 * to show each value as it arrives. refresh starts the three requests without waiting, so they can
 * finish in any order; each apply method updates only its own field. The getters return whatever
 * was last applied: null user info and zero counts until the first success. A balance failure with
 * code 200 logs the user out, and code 801 asks for a token refresh. The other two requests use
 * only the observer's default error handling.
 */
package tv.panda.hudong.xingxiu.anchor.presenter;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.BalanceInfo;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooNum;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.anchor.api.AnchorApi;
import tv.panda.hudong.xingxiu.anchor.event.LogoutEvent;
import tv.panda.hudong.xingxiu.anchor.view.AnchorView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class AnchorPresenter{
    private AnchorView view;

    /**
     * The three fields below are written only by the apply methods and read through the getters.
     */
    private UserInfo userInfo;//用户信息
    private long balance;//毛币余额
    private long starCount;//星票数量

    @Inject
    public AnchorPresenter(){
    }

    public void setView(AnchorView view) {
        this.view = view;
    }

    public void refresh(String liveId, String roomId){
        loadBalance();
        loadStarNum();
        loadUserInfo(liveId);
    }

    /**
     * 获取毛币余额
     */
    public void loadBalance() {
        // Time and token are read from the stored preferences at call time, so the next call uses
        // a refreshed token.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GiftApi.class).requestBalance(xy_time, xy_token, "").startSub(new XYObserver<BalanceInfo>(){
            @Override
            public void onSuccess(BalanceInfo balanceInfo) {
                applyBalance(balanceInfo);
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                // The base error handling runs first for every code.
                super.onApiError(code, msg, data);
                // Code 200 arrives here as an API error and ends the session: log out, open login,
                // post LogoutEvent, close the page. Nothing happens if no account service exists.
                if (code == 200) { // 退出登录并关闭页面
                    // The application object must implement AppServices, because the context's
                    // application is cast to it.
                    PlayerService ps = ((AppServices) view.getContext().getApplicationContext()).getAccountService();
                    if (ps != null) {
                        ps.logout();
                        ps.login(view.getContext());
                        XYEventBus.getEventBus().post(new LogoutEvent());
                        view.finish();
                    }
                } else if (code == 801) {

                    // Code 801 posts a token refresh and shows a toast but leaves the page open.
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                    ToastUtil.show(view.getContext(), "\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u8bd5");
                }

            }

        });
    }

    /**
     * 展示余额
     */
    private void applyBalance(BalanceInfo t) {
        // Results that arrive after the view is cleared or has no context are dropped, and the
        // previous balance is kept.
        if (t == null || view == null || view.getContext() == null) {
            return;
        }
        // The field is set before the view is told, so a view that reads getBalance during
        // showMaobiCount sees the new value.
        balance = t.balance;
        view.showMaobiCount();
    }

    /**
     * 获取星票数量
     */
    public void loadStarNum() {
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(BambooApi.class).getStarNum(xy_time, xy_token).startSub(new XYObserver<BambooNum>(){
            @Override
            public void onSuccess(BambooNum num) {
                applyStarNum(num);
            }
        });
    }

    /**
     * 展示星票
     */
    private void applyStarNum(BambooNum t) {
        // Same guard as the balance: late or contextless results are dropped and the old count
        // stays.
        if (t ==null||view ==null||view.getContext()==null){
            return;
        }
        starCount = t.getCount();
        view.showBambooCount();
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo(String liveId) {
        Api.getService(AnchorApi.class).requestUserInfo(liveId).startSub(new XYObserver<UserInfo>(){
            @Override
            public void onSuccess(UserInfo info) {
                applyUserInfo(info);
            }
        });
    }

    /**
     * 展示用户信息
     */
    private void applyUserInfo(UserInfo user) {
        // A null user or missing view leaves the previous userInfo in place.
        if (user ==null||view ==null||view.getContext()==null){
            return;
        }
        userInfo = user;
        view.showUserInfo();
    }

    /**
     * Null until the first successful user info load.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public long getBalance() {
        return balance;
    }

    public long getStarCount() {
        return starCount;
    }
}
