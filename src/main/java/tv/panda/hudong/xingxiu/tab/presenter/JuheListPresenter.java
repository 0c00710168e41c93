/*
 * Loads the JuheResult card list and drives a RecommendView from its outcome: stop the refresh
 * spinner, then show cards, an empty page or an error page. It also remembers when the page was
 * paused so refreshIfStale can reload after a long absence, and shows or hides the anchor view
 * according to AnchorSupportCompat. attachView must run before any load or refresh, as the
 * callbacks use the view directly.
 */
package tv.panda.hudong.xingxiu.tab.presenter;

import android.content.Context;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.AnchorSupportCompat;
import tv.panda.hudong.xingxiu.tab.view.RecommendView;
import tv.panda.utils.ToastUtil;

/**
 * 聚合列表业务逻辑presenter
 */
public class JuheListPresenter {

    private RecommendView view;
    /**
     * -1 means no pause recorded since attachView, which keeps refreshIfStale idle.
     */
    private long lastPauseTime = -1;

    @Inject
    public JuheListPresenter() {
    }

    public void attachView(RecommendView view) {
        this.view = view;
        lastPauseTime = -1;
    }

    /**
     * 注册事件总线
     */
    public void register() {
        // Call unregister for every register so the presenter stops receiving events.
        XYEventBus.getEventBus().register(this);
    }

    /**
     * 反注册事件总线
     */
    public void unregister() {
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * 不可见状态如果时间大于120秒则自动刷新
     */
    public void refreshIfStale() {
        // Example: paused at 0 ms, a check at 121000 ms refreshes while one at exactly 120000 ms
        // does not, as the test is strictly greater.
        if (lastPauseTime > 0
                && System.currentTimeMillis() - lastPauseTime > 1000 * 120
                && view != null) {
            view.startRefreshing();
            view.refreshData();
        }
    }

    public void recordPauseTime() {
        lastPauseTime = System.currentTimeMillis();
    }

    public void loadJuheList(final Context context) {
        Api.getService(XingYanApi.class).requestJuheList().startSub(new XYObserver<JuheResult>() {
            // An API error toasts the server message and shows the empty page.
            @Override
            public void onApiError(int code, String message, String data) {
                view.stopRefreshing();
                ToastUtil.show(context, message);
                view.showEmpty();
            }

            @Override
            public void onFailure(Throwable e) {
                view.stopRefreshing();
                e.printStackTrace();
                view.showError();
            }

            @Override
            public void onSuccess(JuheResult data) {
                handleResult(data);
            }

            /**
             * 根据获取到的数据显示卡片或空页面
             */
            private void handleResult(JuheResult juheResult) {
                //判断是否有数据
                view.stopRefreshing();
                view.hideLoadStatus();
                if (juheResult != null && juheResult.cardlist != null && juheResult.cardlist.size() > 0) {
                    view.showCards(juheResult.cardlist);
                } else {
                    view.showEmpty();
                }
            }
        });
    }

    public void updateLayoutMode() {
        if (!AnchorSupportCompat.isAnchorSupport()) {
            view.hideAnchor();
        } else {
            view.showAnchor();
        }
    }
}
