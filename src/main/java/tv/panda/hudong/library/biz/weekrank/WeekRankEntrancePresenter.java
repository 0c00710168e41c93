/*
 * Fetches a host's weekly rank and caches the last bean it sees. A result goes straight to the
 * view if one is set, or is posted as a WeekRankDataEvent otherwise. The layout also writes pushed
 * updates into the cache, so getmWeekRankBean returns whichever of the two arrived last.
 */
package tv.panda.hudong.library.biz.weekrank;

import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;

public class WeekRankEntrancePresenter {
    private WeekRankEntranceLayout mView;
    private WeekRankBean mWeekRankBean;

    public void setView(WeekRankEntranceLayout mView) {
        this.mView = mView;
    }

    public void setmWeekRankBean(WeekRankBean mWeekRankBean) {
        this.mWeekRankBean = mWeekRankBean;
    }

    public WeekRankBean getmWeekRankBean() {
        return mWeekRankBean;
    }

    public void requestData(String hostid, int xtype) {
        // A null host id sends no request and leaves the cache unchanged.
        if (hostid != null) {
            // xtype becomes a decimal string, so 1 is sent as "1".
            Api.getService(WeekRankApi.class).getStatus(hostid, xtype + "").startSub(
                    new XYObserver<WeekRankBean>() {
                        @Override
                        public void onSuccess(WeekRankBean weekRankBean) {
                            // A null body leaves the cache and the view unchanged.
                            if (weekRankBean != null) {
                                mWeekRankBean = weekRankBean;
                                if (mView != null) {
                                    mView.initHourModel(weekRankBean);
                                } else {
                                    XYEventBus.getEventBus().post(new WeekRankDataEvent(weekRankBean));
                                }
                            }
                        }

                        // Errors get only the superclass handling; the cache keeps its previous
                        // bean.
                        @Override
                        public void onApiError(int code, String message, String detail) {
                            super.onApiError(code, message, detail);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                        }
                    });
        }
    }
}
