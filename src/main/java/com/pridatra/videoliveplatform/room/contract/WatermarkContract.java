/*
 * Watermark contract: a view that shows, hides and enables the watermark, reports whether it is
 * shown, and exposes its layout params and presenter.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.view.ViewGroup;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

public class WatermarkContract {

    public static abstract class WatermarkPresenter extends BaseRoomInfoPresenter<WatermarkView> {
    }

    public interface WatermarkView extends RoomStateView {


        void hideWatermark();

        void setWatermarkVisible(boolean visible);

        void setWatermarkEnabled(boolean enabled);

        ViewGroup.LayoutParams getLayoutParams();

        WatermarkPresenter getPresenter();

        /**
         * Sets the video watermark's polX value and its visibility in one call.
         */
        void setVideoWatermark(int polX, boolean visible);

        boolean isWatermarkShown();
    }

}
