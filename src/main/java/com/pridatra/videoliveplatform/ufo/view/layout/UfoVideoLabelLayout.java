/*
 * Placeholder label view wired into the MVP contract. The constructors pass layout id 0 to an
 * empty initLayout, so no child views are inflated, and the listener, fullscreen and room-state
 * callbacks all do nothing. Only presenter creation does real work.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.VideoLabelContract;
import com.pridatra.videoliveplatform.ufo.presenter.VideoLabelPresenterImpl;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;

public class UfoVideoLabelLayout extends MvpFrameLayout implements VideoLabelContract.VideoLabelView {
    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public UfoVideoLabelLayout(Context context) {
        super(context);
        initLayout(getLayoutResId());
    }

    public UfoVideoLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(getLayoutResId());
    }

    public UfoVideoLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(getLayoutResId());
    }

    /**
     * Returns 0, which is harmless here because initLayout ignores its argument.
     */
    public int getLayoutResId() {
        return 0;
    }

    public void initLayout(@LayoutRes int layoutId) {

    }

    @Override
    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
    }

    @Override
    public void onEnterRoomState(EnterRoomState roomInfo, boolean enterOK, boolean needKick) {
    }

    /**
     * Each call builds a new presenter with no arguments; createPresenter delegates here.
     */
    public VideoLabelContract.VideoLabelPresenter newPresenter() {
        return new VideoLabelPresenterImpl();
    }
}
