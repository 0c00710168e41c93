/*
 * Runs the three answer-game requests and turns each result into ThreeYearContract.View calls. A
 * non-null success payload goes to the view, API error codes pick a follow-up such as a login
 * request, a token-refresh event or a reset of the options, and transport failures show a failure
 * state. Only the view, context and account service are held, all fixed at construction.
 */
package tv.panda.hudong.library.biz.three_year;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Holds no request state, so a repeated call simply starts another independent request.
 */
public class ThreeYearPresenter implements ThreeYearContract.Presenter {

    private ThreeYearContract.View mView;
    private Context mContext;
    private PlayerService accountService;

    public ThreeYearPresenter(ThreeYearContract.View view, Context context) {
        mView = view;
        mContext = context;
        accountService = ((AppServices) mContext.getApplicationContext()).getAccountService();
    }

    @Override
    public void datiGet() {
        Api.getService(ThreeYearApi.class).datiGet().startSub(
                new XYObserver<ThreeYearDatiGetModel>() {
                    @Override
                    public void onSuccess(ThreeYearDatiGetModel answerUserModel) {
                        // A null body is ignored, so the view gets no callback at all.
                        if (answerUserModel != null) {
                            mView.userShowQuestion(answerUserModel);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String detail) {
                        super.onApiError(code, message, detail);
                        switch (code) {
                            // Code 200 makes the account service request login and closes the
                            // dialog.
                            case 200:
                                // Guarded because the value returned by getAccountService is never
                                // checked in the constructor.
                                if (accountService != null) {
                                    accountService.requestLogin(mContext);
                                }
                                mView.dismiss();
                                break;
                            // Code 2110 tells the view the game is over; other codes get only the
                            // superclass handling.
                            case 2110:
                                mView.anwserOver();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mView.requestFail();
                    }
                });
    }

    @Override
    public void datiAnwser(String qid, String answer, String hostId) {
        // Time and token are read when the answer is sent, so a refresh saved between calls is
        // used by the next submit.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(ThreeYearApi.class).datiAnwser(xy_time, xy_token, qid, answer, hostId).startSub(
                new XYObserver<ThreeYearDatiAnwserModel>() {
                    @Override
                    public void onSuccess(ThreeYearDatiAnwserModel model) {
                        if (model != null) {
                            mView.selectOption(model);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String detail) {
                        super.onApiError(code, message, detail);
                        switch (code) {
                            case 200:
                                if (accountService != null) {
                                    accountService.requestLogin(mContext);
                                }
                                mView.dismiss();
                                break;
                            // Code 801 resets the options and posts RefreshTokenEvent for whatever
                            // listens for it; the answer is not resent here.
                            case 801:
                                mView.initOption();
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            // Code 2111 makes the view request a question again and shows the
                            // server message; appending an empty string turns a null message into
                            // the text "null" instead of passing null.
                            case 2111:
                                mView.requestQuestion();
                                ToastUtil.show(mContext,message + "");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // A transport failure resets the options so the user can choose again.
                        mView.initOption();//初始化选项
                        ToastUtil.show(mContext, "系统繁忙，请稍后再试");
                    }
                });
    }

    @Override
    public void datiInfo() {
        Api.getService(ThreeYearApi.class).datiInfo().startSub(
                new XYObserver<List<ThreeYearDatiInfoModel>>() {
                    @Override
                    public void onSuccess(List<ThreeYearDatiInfoModel> threeYearDatiInfoModels) {
                        // A null or empty list is dropped, so the view is only asked to show
                        // statistics when at least one entry exists.
                        if (threeYearDatiInfoModels != null && threeYearDatiInfoModels.size() != 0) {
                            mView.anchorShowQuestion(threeYearDatiInfoModels);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String detail) {
                        super.onApiError(code, message, detail);
                        switch (code) {
                            // Unlike the other two requests, code 200 here only closes the dialog
                            // and shows a toast; it does not request login.
                            case 200:
                                mView.dismiss();
                                ToastUtil.show(mContext, "登录已失效，请重新登录");
                                break;
                            // Code 801 only posts the refresh event; the view is not called.
                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mView.requestFail();
                    }
                });
    }
}
