/*
 * Sends the open-box lottery request with the stored session time and token, and turns the outcome
 * into calls on OpenBoxView. On success the reward data goes to showReward. On an API error, codes
 * 200 and 201 clear the login and start the login flow, 801 posts a token refresh event, and 3002
 * opens the low-balance dialog. Every API error then ends with showError. Any other failure shows
 * a fixed message followed by showError.
 */
package tv.panda.hudong.library.biz.openbox;

import android.content.Context;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class OpenBoxPresenter {

    private OpenBoxView mView;
    private Context context;

    public OpenBoxPresenter(OpenBoxView view,Context context) {
        mView = view;
        this.context = context;
    }

    public void requestUserLottery(String roomId, String anchorId, String boxType, String giveuplottery,String dialogtype) {
        // Session values are read fresh on each request, so a token refreshed after an 801 is used
        // by the next call.
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(OpenBoxApi.class)
                .userLottery(roomId, anchorId, boxType, giveuplottery, dialogtype, xyTime, xyToken)
                .startSub(new XYObserver<UserLotteryBean>() {
                    @Override
                    public void onSuccess(UserLotteryBean data) {
                        mView.showReward(data);
                    }

                    @Override
                    public void onApiError(int errCode, String msg, String redirect_uri) {
                        super.onApiError(errCode, msg, redirect_uri);
                        switch (errCode){
                            // 200 falls through to 201, so both get the same logout-and-login
                            // handling.
                            case 200:
                            case 201:
                                if (context != null){
                                    // The application context must implement AppServices;
                                    // otherwise this cast throws ClassCastException.
                                    PlayerService playerWebApp = ((AppServices) context.getApplicationContext()).getAccountService();
                                    if (playerWebApp != null){
                                        playerWebApp.clearLoginState();
                                        playerWebApp.startLogin(context);
                                    }
                                }
                                break;
                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            case 3002:
                                mView.showBalanceLessDialog();
                                break;
                            default:
                                break;
                        }
                        // 3002 gets the balance dialog instead of a toast. Every other code,
                        // including unhandled ones, toasts the server message.
                        if (errCode != 3002){
                            mView.showToast(msg);
                        }
                        // Runs for every API error, after the code-specific step.
                        mView.showError();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // Failures outside the API error path show a fixed message string instead
                        // of server text.
                        mView.showToast("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        mView.showError();
                    }
                });
    }

}
