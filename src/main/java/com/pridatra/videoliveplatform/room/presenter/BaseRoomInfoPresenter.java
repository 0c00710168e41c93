/*
 * Base presenter for room screens, giving every subclass an onRoomInfo hook so room updates can
 * reach all of them without each one implementing it.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;

import tv.panda.core.mvp.view.MvpView;

public abstract class BaseRoomInfoPresenter<V extends MvpView> extends tv.panda.core.mvp.presenter.MvpPresenter2<V> {
    
    /**
     * 接收直播间信息（直播间id、房间状态等），默认不做处理。
     */
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
    }
    
}
