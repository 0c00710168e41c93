package cn.com.dalsano.zalrivik.norvarex.controller;

import cn.com.norvarex.common.interfaces.WidgetEventListener;

/**
 * A WidgetEventListener that does nothing; callers override the events they handle.
 */
public class LiveAdsControllerImpl implements WidgetEventListener {

    @Override
    public void onFinish() {
    }

    @Override
    public void onLongClick() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onClick(String url) {
    }
}
