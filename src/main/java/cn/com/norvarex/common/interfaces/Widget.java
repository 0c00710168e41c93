/*
 * Base contract shared by VideoController, VideoPlayer and WidgetContainer: start, stop, destroy,
 * orientation changes, and click, show and close listeners.
 */
package cn.com.norvarex.common.interfaces;

public interface Widget {

    /**
     * 供上层销毁所有插件资源
     */
    void destroy();

    void start();

    void stop();

    void onConfigurationChanged(boolean toLandscape);

    void setWidgetClickListener(ClickListener clicklistener);

    void setWidgetShowListener(ShowListener showListener);

    void setWidgetCloseListener(CloseListener closeListener);

}
