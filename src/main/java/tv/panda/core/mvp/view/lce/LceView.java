package tv.panda.core.mvp.view.lce;

import android.support.annotation.UiThread;

import tv.panda.core.mvp.view.MvpView;

/**
 * The base classes show full-page loading only for loadEvent 0. They treat an error with event 2
 * as a load-more failure.
 */
public interface LceView extends MvpView {
    /**
     * 加载中界面
     *
     * @param loadEvent 加载事件
     */
    @UiThread
    void showLoading(int loadEvent);

    /**
     * 加载错误界面
     *
     * @param throwable 错误信息
     * @param loadEvent 加载事件
     */
    @UiThread
    void showError(Throwable throwable, int loadEvent);

    /**
     * 内容数据
     *
     * @param loadEvent 加载事件
     */
    @UiThread
    void loadData(int loadEvent);

    /**
     * 完成，更新界面
     */
    @UiThread
    void showContent();
}
