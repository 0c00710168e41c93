/*
 * Loads one of two host rank lists and tells a ScoreRankView to show the ranks, an empty state or
 * an error. Both request methods read the stored token and time and call their own RankApi
 * endpoint. They map outcomes the same way: a non-empty item list is shown, an API error toasts
 * the server text and shows empty, and a transport failure shows the error state.
 */
package tv.panda.hudong.library.presenter;

import tv.panda.hudong.library.model.RankData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.RankApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.view.ScoreRankView;
import tv.panda.utils.ToastUtil;

public class ScoreRankPresenter {

    /**
     * Held for the presenter's whole lifetime and used from every callback.
     */
    private ScoreRankView view;

    public ScoreRankPresenter(ScoreRankView view) {
        this.view = view;
    }

    public void requestXingYanRank(String hostId, String type) {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        Api.getService(RankApi.class).requestXingyan(hostId, type, time, token).startSub(new XYObserver<RankData>() {
            @Override
            public void onSuccess(RankData rankData) {
                // A null result, null items and zero items all lead to showEmpty.
                if (rankData!=null && rankData.getItems()!=null && rankData.getItems().size()>0){
                    view.showRank(rankData);
                }else {
                    view.showEmpty();
                }
            }

            @Override
            public void onApiError(int errNo, String errMsg, String originData) {
                ToastUtil.show(view.getViewContext(),errMsg);
                view.showEmpty();
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                view.showError();
            }
        });
    }

    public void requestXingXiuRank(String hostId, String type) {
        String token = TokenDataPreferences.getInstance().getXy_token();
        String time = TokenDataPreferences.getInstance().getXy_time();
        // Same flow as requestXingYanRank; only the endpoint differs.
        Api.getService(RankApi.class).requestXingxiu(hostId, type, time, token).startSub(new XYObserver<RankData>() {
            @Override
            public void onSuccess(RankData rankData) {
                if (rankData!=null && rankData.getItems()!=null && rankData.getItems().size()>0){
                    view.showRank(rankData);
                }else {
                    view.showEmpty();
                }
            }

            @Override
            public void onApiError(int errNo, String errMsg, String originData) {
                ToastUtil.show(view.getViewContext(),errMsg);
                view.showEmpty();
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                view.showError();
            }
        });
    }
}
