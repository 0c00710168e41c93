package tv.panda.hudong.xingyan.liveroom.support;

import android.content.Context;

import javax.inject.Inject;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.GuardHostResult;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GuardApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.liveroom.dialog.AnchorListDialog;
import tv.panda.utils.ToastUtil;

/**
 * 守护的主播列表: loads the anchors that the user guards for AnchorListDialog.
 */
public class GuardHostPresenter {

    private AnchorListDialog view;

    @Inject
    public GuardHostPresenter() {
    }

    public void setView(AnchorListDialog view) {
        this.view = view;
    }

    public void loadGuardHost(final Context context, String hostId) {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GuardApi.class).requestGuardHost(xyTime, xyToken, hostId)
                .startSub(new XYObserver<GuardHostResult>() {
                    @Override
                    public void onSuccess(GuardHostResult result) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        if (result != null) {
                            view.showAnchorList(result);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        if (view == null) {
                            return;
                        }
                        view.dismissLoading();
                        if (code == 801) {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        }
                        ToastUtil.show(context, message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (view != null) {
                            view.dismissLoading();
                        }
                    }
                });
    }
}
