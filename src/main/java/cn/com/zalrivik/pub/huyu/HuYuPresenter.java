/*
 * Drives a widget container, created by reflection inside a VideoHuYuView, and passes the
 * presenter lifecycle on to it. onAttach runs the base attach and then builds the container once,
 * giving it the click, close and show listeners that the base class supplies. start, stop, destroy
 * and configuration changes reach the container only when it exists. A null creation result, or
 * any call before attach, therefore touches only the base class, and only where super is called.
 */
package cn.com.zalrivik.pub.huyu;

import android.content.Context;
import android.view.ViewGroup;

import cn.com.norvarex.common.interfaces.WidgetContainer;
import cn.com.norvarex.common.utils.ReflectUtils;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoOsAdapter;
import cn.com.zalrivik.pub.VideoPresenter;

public class HuYuPresenter extends VideoPresenter {

    private VideoHuYuView view;
    private WidgetContainer controller;

    public HuYuPresenter(VideoHuYuView videoPlusView) {
        super(videoPlusView);
        this.view = videoPlusView;
    }

    @Override
    public void onAttach(VideoOsAdapter videoOSAdapter) {
        super.onAttach(videoOSAdapter);
        // Runs after super.onAttach so that getProvider, getContext and the listener getters read
        // state for the adapter that was just attached.
        createController(getProvider());
    }

    @Override
    public void start() {
        if (controller != null) {
            controller.start();
        }
    }

    @Override
    public void stop() {
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void destroy() {
        // The base class is torn down before the container.
        super.destroy();
        if (controller != null) {
            controller.destroy();
        }
    }
    @Override
    public void onConfigurationChanged(boolean portrait) {
        super.onConfigurationChanged(portrait);
        if (controller != null) {
            controller.onConfigurationChanged(portrait);
        }
    }

    private void createController(Provider provider) {
        // Created by class name through reflection; null when it cannot be created
        controller = (WidgetContainer) ReflectUtils.createInstance("cn.com.norvarex.keep.HuYuController", new Class[]{Context.class,ViewGroup.class}, new Object[]{getContext(),view});
        // The listeners are read from the base class once, at creation time, because this is the
        // only place they are set on the container.
        if (controller != null) {
            controller.setWidgetClickListener(getWidgetClickListener());
            controller.setWidgetCloseListener(getWidgetCloseListener());
            controller.setWidgetShowListener(getWidgetShowListener());
        }
    }


}
