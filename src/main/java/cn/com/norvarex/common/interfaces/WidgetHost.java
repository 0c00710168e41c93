/*
 * Host for a widget window that is attached to a parent ViewGroup, shown or hidden, given a URL,
 * title, login and close listener, and released to free memory. Unlike WidgetContainer, it does
 * not extend Widget.
 */
package cn.com.norvarex.common.interfaces;

import android.view.ViewGroup;

public interface WidgetHost {

    /**
     * 将一个容器添加到父容器上
     * @param parentContainer
     */
    void attachTo(ViewGroup parentContainer);

    /**
     * 显示插件窗口
     */
    void show();

    /**
     * 隐藏插件窗口
     */
    void hide();

    /**
     * 退出当前插件模块，回收内存
     */
    void release();

    void setUrl(String url);

    /**
     * 设置标题
     */
    void setTitle(String title);

    void setLoginInterface(PlatformLoginInterface loginInterface);

    void setCloseListener(CloseListener closeListener);
}
