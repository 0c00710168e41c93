/*
 * Widget that can be attached to a parent ViewGroup and given the platform login.
 */
package cn.com.norvarex.common.interfaces;

import android.view.ViewGroup;

public interface WidgetContainer extends Widget {

    void attachTo(ViewGroup container);

    void setLoginInterface(PlatformLoginInterface loginInterface);
}
