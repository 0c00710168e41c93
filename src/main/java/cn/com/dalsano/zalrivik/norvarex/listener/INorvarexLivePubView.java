package cn.com.dalsano.zalrivik.norvarex.listener;

import android.view.ViewGroup;

import cn.com.norvarex.common.interfaces.RootLayoutProvider;

/**
 * the layers of the room view: root, vertical, landscape, dots and windows
 */
public interface INorvarexLivePubView extends RootLayoutProvider {

    ViewGroup getVerticalLayout();

    ViewGroup getLandscapeLayout();

    ViewGroup getDotLayout();

    ViewGroup getWindowLayout();
}
