/*
 * Loads hourly-rank data for a host from HourRankApi and hands it to a HourRankEntranceLayoutNew.
 * The first successful response is cached in mHourNewModel. Later requestData calls reuse it
 * without a new request, which reapplies the rank and restarts the countdown from the cached
 * remaining time. Any failure shows "99+" through setRank(100) and leaves the cache empty, so the
 * next requestData tries the network again.
 */
package tv.panda.hudong.library.biz.hourrank_new;

import tv.panda.hudong.library.biz.hourrank.HourNewModel;
import tv.panda.hudong.library.biz.hourrank.HourRankApi;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class HourRankEntrancePresenter {
    private PlayerService service;
    private HourRankEntranceLayoutNew mView;
    private HourNewModel mHourNewModel;

    /**
     * services may be null; then there is no account service, and an API error with code 200
     * cannot log out.
     */
    public HourRankEntrancePresenter(HourRankEntranceLayoutNew layoutNew, AppServices services) {
        this.mView = layoutNew;
        if (services != null) {
            service = services.getAccountService();
        }
    }

    public void setView(HourRankEntranceLayoutNew mView) {
        this.mView = mView;
    }

    /**
     * Does nothing for a null hostid. mView must be set beforehand, because both paths use it.
     */
    public void requestData(String hostid, String roomid) {
        if (hostid != null) {
            if (mHourNewModel == null) {
                requestNetData(hostid, roomid);
            } else {
                mView.initHourModel(mHourNewModel);
            }
        }
    }

    private void requestNetData(String hostid, String rid) {
        // The host id is set before the request, so rank events for this host are accepted while
        // it is in flight. Only this network path sets it; a cached call relies on an earlier one.
        mView.setHostid(hostid);
        // Time and token come from stored preferences and go with every request.
        String mXyTime = TokenDataPreferences.getInstance().getXy_time();
        String mToken = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(HourRankApi.class)
                .getHourNew(hostid, "0", mXyTime, mToken, rid)
                .startSub(new XYObserver<HourNewModel>() {

                    @Override
                    public void onSuccess(HourNewModel data) {
                        if (data != null) {
                            mHourNewModel = data;
                            mView.initHourModel(data);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String url) {
                        super.onApiError(code, message, url);
                        mView.setRank(100);
                        // Code 200 logs the account out through the account service, and 801 posts
                        // a RefreshTokenEvent. Other codes only show "99+".
                        switch (code) {
                            case 200:
                                if (service != null) {
                                    service.logout();
                                }
                                break;
                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        mView.setRank(100);
                    }
                });
    }
}
