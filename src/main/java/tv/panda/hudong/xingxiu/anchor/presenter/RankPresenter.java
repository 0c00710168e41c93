package tv.panda.hudong.xingxiu.anchor.presenter;

import javax.inject.Inject;

import tv.panda.hudong.library.model.RankData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.RankApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.anchor.view.RankView;
import tv.panda.utils.ToastUtil;

public class RankPresenter {

    private RankView view;

    @Inject
    RankPresenter() {

    }

    public void setView(RankView view) {
        this.view = view;
    }

    public void loadRank(int tabIndex, String rid) {
        String type = "day";
        switch (tabIndex) {
            case 0://日榜
                type = "day";
                break;
            case 1://周榜
                type = "week";
                break;
            case 2://月榜
                type = "month";
                break;
        }
        String timeStamp = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(RankApi.class).requestXingxiu(type, rid, timeStamp, token)
                .startSub(new XYObserver<RankData>() {
                    @Override
                    public void onSuccess(RankData rankData) {
                        showRank(rankData);
                    }

                    public void showRank(RankData rankData) {
                        if (rankData == null || rankData.getItems() == null || rankData.getItems().size() <= 0) {
                            view.showEmpty();
                        } else {
                            view.showTop(rankData.getItems());
                        }
                    }

                    @Override
                    public void onApiError(int code, String msg, String response) {
                        ToastUtil.show(view.getContext(), msg);
                        view.showEmpty();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        view.showError();
                    }
                });
    }
}
