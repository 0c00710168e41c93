/*
 * Bridges GuessApi and BambooApi calls to a GuessView. It fetches a room's current guess, the
 * user's bamboo count, and submits a guess for one option. The bamboo-count and guess-submit calls
 * send the stored xy_time and xy_token. For a submit, API code 200 sends the user to login, 801
 * posts a RefreshTokenEvent, and any other code shows the server message. Network failures on the
 * guess calls show a generic toast. The calls are independent, with no state kept between them
 * apart from the view reference.
 */
package tv.panda.hudong.library.biz.guess;

import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooNum;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GuessApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;

/**
 * 竞猜
 */
class GuessPresenter {
    /**
     * Receiver of every callback. It is set once in the constructor and never replaced.
     */
    private final GuessView guessView;//view

    public GuessPresenter(GuessView guessView) {
        this.guessView = guessView;
    }

    /**
     * Fetches the guess for room xid and passes it to showGuess.
     */
    public void requestGuess(String xid) {
        // Unlike the other two calls, this one sends no xy_time or xy_token.
        Api.getService(GuessApi.class).requestGuessGet(xid).startSub(new XYObserver<GuessBean>() {
            @Override
            public void onSuccess(GuessBean guessBean) {
                guessView.showGuess(guessBean);
            }

            @Override
            public void onApiError(int code, String msg, String extra) {
                super.onApiError(code, msg, extra);
                // Every API error code just shows its message; there is no login or token-refresh
                // handling here.
                guessView.showToast(msg);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                guessView.showToast("数据异常，请稍后重试");
            }
        });
    }

    /**
     * Reads the user's bamboo balance and shows it.
     */
    public void requestBambooCount() {
        final String xy_time = TokenDataPreferences.getInstance().getXy_time();
        final String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(BambooApi.class).getStarNum(xy_time, xy_token).startSub(new XYObserver<BambooNum>() {
            @Override
            public void onSuccess(BambooNum bambooBean) {
                // A null body is ignored. Only onSuccess is overridden, so errors get no view
                // callback from this class.
                if (bambooBean != null) {
                    long count = bambooBean.getCount();
                    guessView.showBambooCount(count);
                }
            }
        });
    }

    /**
     * Submits a guess on option optionId of guess gid in room xid. The returned GuessBean goes to
     * showSendResult.
     */
    public void sendGuessNumber(String xid, String gid, String optionId) {
        final String xy_time = TokenDataPreferences.getInstance().getXy_time();
        final String xy_token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(GuessApi.class).sendGuessBamboo(xy_time, xy_token, xid, gid, optionId).startSub(new XYObserver<GuessBean>() {
            @Override
            public void onSuccess(GuessBean guessBean) {
                guessView.showSendResult(guessBean);
            }

            @Override
            public void onApiError(int code, String msg, String extra) {
                super.onApiError(code, msg, extra);
                // Same code routing as the log requests: 200 goes to login, 801 posts a token
                // refresh, and others show msg.
                switch (code) {
                    case 200:
                        guessView.goLogin();
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        guessView.showToast(msg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                guessView.showToast("数据异常，请稍后重试");
            }
        });
    }
}
