/*
 * Fetches a rank list through RankApi for the given xid and rid, using the stored token. The
 * result goes to the owning RankFragment, tagged with the xid it was requested for.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import tv.panda.hudong.library.model.RankData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.RankApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.RankFragment;
import tv.panda.utils.ToastUtil;

public class RankPresenter {
    private RankFragment fragment;

    public RankPresenter(RankFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 加载排行榜数据
     */
    public void loadRank(final String xid, String rid) {
        String xytime = TokenDataPreferences.getInstance().getXy_time();
        String xytoken = TokenDataPreferences.getInstance().getXy_token();
        RankApi rankApi = Api.getService(RankApi.class);
        rankApi.requestXingxiu(xid, rid, xytime, xytoken).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object response) {
                onRankReceived((RankData) response);
            }

            public void onRankReceived(RankData rankData) {
                // xid is captured as final so the callback hands the fragment the same id the
                // request used.
                fragment.onRankLoaded(xid,rankData);
            }

            @Override
            public void onApiError(int code, String msg, String content) {
                // The server msg is toasted as received. A transport failure, handled below, shows
                // nothing and leaves the fragment as it was.
                ToastUtil.show(fragment.getContext(), msg);
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }
}
