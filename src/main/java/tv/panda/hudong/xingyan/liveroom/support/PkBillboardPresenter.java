package tv.panda.hudong.xingyan.liveroom.support;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.PKBillBoard;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.anchor.net.api.HostPkApi;
import tv.panda.hudong.xingyan.liveroom.view.PkListener;

/**
 * PK贡献榜: loads a host's contribution list of a PK session and hands it to the attached view.
 */
public class PkBillboardPresenter {

    private PkListener view;

    @Inject
    public PkBillboardPresenter() {
    }

    public void attachView(PkListener view) {
        this.view = view;
    }

    public void loadContributeList(String hostId, String roomId) {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(HostPkApi.class).getContributeList(hostId, roomId, xyTime, xyToken)
                .startSub(new XYObserver<PKBillBoard>() {
                    @Override
                    public void onSuccess(PKBillBoard data) {
                        if (view != null && data != null) {
                            view.onBillBoard(data);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        if (view != null) {
                            view.onTip(message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (view != null) {
                            view.onTip(e != null ? e.getMessage() : null);
                        }
                    }
                });
    }
}
