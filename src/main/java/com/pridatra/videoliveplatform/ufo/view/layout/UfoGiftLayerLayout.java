/*
 * Implements the gift-layer view contract backed by a GiftPresenter, but has no content of its
 * own. The layout id is 0 and initLayout is empty, so no children are inflated. Every view
 * callback is an empty body that subclasses can override.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.ufo.contract.GiftContract;
import com.pridatra.videoliveplatform.ufo.presenter.GiftPresenter;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;

public class UfoGiftLayerLayout extends MvpFrameLayout implements GiftContract.GiftLayerView {
    @Override
    public MvpPresenter createPresenter() {
        // Goes through newPresenter so that a subclass can supply another presenter.
        return newPresenter();
    }

    public UfoGiftLayerLayout(Context context) {
        super(context);
        // The constructors call initLayout with getLayoutResId, so overriding both is how a
        // subclass gets content inflated.
        this.initLayout(getLayoutResId());
    }

    public UfoGiftLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initLayout(getLayoutResId());
    }

    public UfoGiftLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initLayout(getLayoutResId());
    }

    public GiftContract.Presenter newPresenter() {
        return new GiftPresenter();
    }

    public int getLayoutResId() {
        // 0 is passed to initLayout, which does nothing with it here.
        return 0;
    }

    public void initLayout(@LayoutRes int res) {
    }

    @Override
    public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {

    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {

    }

    @Override
    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {

    }

    @Override
    public void onChatEvent(DMMessage message) {

    }
}
