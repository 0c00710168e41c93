/*
 * Sets the player's video watermark once per room load, taking the room's extended video info as
 * input and producing a player index. The isWatermarkShown result from the view is passed back as
 * the second argument to setVideoWatermark.
 */
package com.pridatra.videoliveplatform.room.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.WatermarkContract;

public class WatermarkRoomPresenter extends WatermarkContract.WatermarkPresenter {
    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription subscriptions) {
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // Null room info or missing extended info leaves the watermark untouched.
        if (roomInfo != null && roomInfo.mInfoExtend != null) {
            // Acts only on a first, full load, so later state-only or repeat updates keep the
            // watermark set here.
            if (firstLoad && !stateOnly && isViewAttached()) {
                WatermarkContract.WatermarkView view = getView();
                boolean isFullScreen = view.isWatermarkShown();

                // 将房间的水印类型映射为播放器的水印索引
                if (roomInfo.mInfoExtend.videoInfo.watermark == 1) {
                    view.setVideoWatermark(0, isFullScreen);

                } else if (roomInfo.mInfoExtend.videoInfo.watermark == 2) {
                    view.setVideoWatermark(1, isFullScreen);

                } else if (roomInfo.mInfoExtend.videoInfo.watermark == 3) {
                    // Types 3 and 4 swap order: 3 selects index 3 and 4 selects index 2.
                    view.setVideoWatermark(3, isFullScreen);

                } else if (roomInfo.mInfoExtend.videoInfo.watermark == 4) {
                    view.setVideoWatermark(2, isFullScreen);
                } else {
                    // Any other value, including 0, passes -1 to the view.
                    view.setVideoWatermark(-1, isFullScreen);
                }

            }
        }

    }
}
