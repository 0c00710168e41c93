/*
 * Loads fan-team fan info for one host and passes it to FansTeamAnchorDialog. Request and server
 * failures show a toast instead.
 */
package tv.panda.hudong.library.presenter;

import tv.panda.hudong.library.model.FansTeamFansInfoModel;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.FansTeamApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.FansTeamAnchorDialog;
import tv.panda.utils.ToastUtil;

public class FansTeamAnchorPresenter {
    private String hostId;

    private FansTeamAnchorDialog view;

    public FansTeamAnchorPresenter(String hostId, FansTeamAnchorDialog view) {
        this.hostId = hostId;
        this.view = view;
    }

    /**
     * Each call sends a new request. Only a non-null model reaches showData.
     */
    public void requestData(){
        Api.getService(FansTeamApi.class).requestFansTeamFansInfo(hostId)
                .startSub(new XYObserver<FansTeamFansInfoModel>() {
                    @Override
                    public void onSuccess(FansTeamFansInfoModel fansTeamFansInfoModel) {
                        if (view != null && fansTeamFansInfoModel != null) {
                            view.showData(fansTeamFansInfoModel);
                        }
                    }

                    @Override
                    public void onApiError(int i, String s, String s1) {
                        super.onApiError(i, s, s1);
                        if (view != null && view.getContext() != null) {
                            // Only API codes 404 and 502 show a toast. Other codes go only to the
                            // superclass handler.
                            if (i == 404 || i == 502) {
                                ToastUtil.show(view.getContext(), "服务器异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Every failure shows the same toast, whatever its cause.
                        super.onFailure(throwable);
                        if (view != null && view.getContext() != null) {
                            ToastUtil.show(view.getContext(), "服务器异常");
                        }
                    }
                });
    }
}
