/*
 * Requests host info for an xid through XingYanApi. On success it shows the result on the
 * HostInfoView and then posts it on the event bus, wrapped in a HostInfoHolder, for other
 * subscribers. Only onSuccess is overridden, so failures get XYObserver's default handling.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.xingxiu.liveroom.state.HostInfoHolder;
import tv.panda.hudong.xingxiu.liveroom.view.HostInfoView;

/**
 * 主播信息请求管理
 *
 */
public class HostInfoLoader {

    private HostInfoView view;

    public HostInfoLoader(HostInfoView view) {
        this.view = view;
    }

    /**
     * Each call starts a separate request, and nothing here cancels an earlier one.
     */
    public void loadHostInfo(String xid) {
        Api.getService(XingYanApi.class)
                .requestHostInfo(xid)
                .startSub(new XYObserver<HostInfo>() {
                    @Override
                    public void onSuccess(HostInfo hostInfo) {
                        handleHostInfo(hostInfo);
                    }

                    public void handleHostInfo(HostInfo hostInfo) {
                        view.showHostInfo(hostInfo);
                        // The post comes after the view update, and subscribers receive the same
                        // HostInfo instance.
                        XYEventBus.getEventBus().post(new HostInfoHolder(hostInfo));
                    }
                });
    }
}
