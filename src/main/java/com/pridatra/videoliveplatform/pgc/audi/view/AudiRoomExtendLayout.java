/*
 * Room extend layout for this room type. It builds an AudiRoomExtendPresenter and answers true to
 * both fullscreen checks, so the base class always sees the room as not fullscreen.
 */
package com.pridatra.videoliveplatform.pgc.audi.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.pgc.audi.presenter.AudiRoomExtendPresenter;
import com.pridatra.videoliveplatform.room.contract.ToolbarContract;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

import tv.panda.core.mvp.presenter.MvpPresenter;

public class AudiRoomExtendLayout extends RoomExtendLayout2 {
    public AudiRoomExtendLayout(Context context) {
        super(context);
    }

    public AudiRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudiRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudiRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @NonNull
    @Override
    public ToolbarContract.PresenterBase buildPresenter() {
        // The cast requires this view to be created with an Activity as its context; any other
        // context throws ClassCastException here.
        return new AudiRoomExtendPresenter(app, (Activity) getContext());
    }

    @NonNull
    @Override
    public ToolbarContract.PresenterBase createPresenter() {
        // Both factory methods create a new presenter on each call.
        return buildPresenter();
    }

    /**
     * This check and isRoomNotFullscreen below both return true, whatever the player's actual
     * state.
     */
    @Override
    protected boolean isRoomFullscreenOff() {
        return true;
    }

    @Override
    protected boolean isRoomNotFullscreen() {
        return true;
    }

}
