/*
 * Fetches the host's fans-team info and hands only its loveprice value to the reward view. The
 * request is skipped when the context is null or the host id is empty, and errors are reported as
 * toasts.
 */
package tv.panda.hudong.library.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.FansTeamFansInfoModel;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.FansTeamApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.view.FansTeamGetRewardView;
import tv.panda.utils.ToastUtil;

/**
 * 功能描述: 送真爱卡成功后的展示奖励的dialog的Presenter
 */
public class FansTeamGetRewardPresenter {

    /**
     * May be null; it is checked before each use in the success callback.
     */
    private FansTeamGetRewardView mFansTeamGetRewardView;

    public FansTeamGetRewardPresenter(FansTeamGetRewardView fansTeamGetRewardView) {

        this.mFansTeamGetRewardView = fansTeamGetRewardView;
    }

    /**
     * 请求主播树粉丝团信息
     */
    public void requestFansInfo(final Context context, String hostId) {
        // Returns silently, with no toast and no view call.
        if (context == null || TextUtils.isEmpty(hostId)) {
            return;
        }
        Api.getService(FansTeamApi.class).requestFansTeamFansInfo(hostId)
                .startSub(new XYObserver<FansTeamFansInfoModel>() {
                    @Override
                    public void onSuccess(FansTeamFansInfoModel model) {
                        if (model != null) {
                            // loveprice is the only field of the model that is read; a null model
                            // leaves the view untouched.
                            String loveprice = model.getLoveprice();

                            if (mFansTeamGetRewardView != null) {
                                mFansTeamGetRewardView.fillLovePrice(loveprice);
                            }
                        }

                    }

                    @Override
                    public void onApiError(int code, String message, String requestId) {
                        // The base observer runs first, before the server message is toasted.
                        super.onApiError(code, message, requestId);
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        if (throwable != null){
                            // An IOException shows the resource message, and any other throwable
                            // shows the literal text. A null throwable shows nothing.
                            if (throwable instanceof IOException) {
                                ToastUtil.show(context, R.string.hd_fans_team_fans_team_response_error);
                            } else {
                                ToastUtil.show(context, "服务器异常");
                            }
                        }
                    }
                });
    }
}
