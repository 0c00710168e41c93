/*
 * Loads the two hosts of a PK match for a room and decides whether the PK view is shown.
 * loadHostInfo hides the view on an API error, a transport failure or a response with fewer than
 * two entries. Otherwise assignHosts stores the master and slave entries and their rids, which
 * stay readable through the getters and public fields until clear resets them.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import java.util.List;

import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.PKApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.liveroom.view.ShowHideView;

public class PkHostPresenter {
    private ShowHideView view;

    private PkHostInfo master;
    private PkHostInfo slave;

    /**
     * These hold master.getRid() and slave.getRid(). assignHosts writes them and clear sets them
     * to null.
     */
    public String masterRid;
    public String slaveRid;

    public void setView(ShowHideView view) {
        this.view = view;
    }

    public void loadHostInfo(String roomId) {

        String xytime = TokenDataPreferences.getInstance().getXy_time();
        String xytoken = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(PKApi.class).getHostInfo(roomId, xytime, xytoken).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object response) {
                onHostInfoLoaded((List<PkHostInfo>)response);
            }

            void onHostInfoLoaded(List<PkHostInfo> response) {
                // A list with 0 or 1 entries hides the view and leaves the earlier master and
                // slave values in place.
                if (response == null || response.size() < 2) {
                    view.onHide();
                } else {
                    assignHosts(response);
                    view.onShow();
                }
            }

            @Override
            public void onApiError(int code, String msg, String content) {
                super.onApiError(code, msg, content);
                view.onHide();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                view.onHide();
            }
        });
    }

    private void assignHosts(List<PkHostInfo> hosts) {
        // Entries are matched by the type "master" or "slave". Other types are skipped, and a
        // later duplicate overwrites an earlier one; for example, with two "slave" entries the
        // second is kept.
        for (PkHostInfo host : hosts) {
            if ("master".equals(host.getType())) {
                master = host;
            } else if ("slave".equals(host.getType())) {
                slave = host;
            }
        }

        masterRid = master.getRid();
        slaveRid = slave.getRid();
    }

    public PkHostInfo getMaster() {
        return master;
    }

    public PkHostInfo getSlave() {
        return slave;
    }

    public void clear() {
        if (master != null) {
            master = null;
        }
        if (slave != null) {
            slave = null;
        }
        if (masterRid != null) {
            masterRid = null;
        }
        if (slaveRid != null) {
            slaveRid = null;
        }
    }
}
