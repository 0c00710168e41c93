/*
 * Removes the controller's ad view on the dispatch mode it is given. With no view it only logs;
 * otherwise it clears the controller's state and the view's touch listener. It then slides the
 * view out before removing it when the controller is visible, or removes it at once.
 */
package com.tencent.xadlibrary;

import android.view.View;

final class HideAdTask extends DispatchTask {

    private static final String TAG = "InnerIdleAD";

    final IdleAdController controller;

    HideAdTask(IdleAdController controller, int mode) {
        super(mode);
        this.controller = controller;
    }

    @Override
    void execute() {
        if (controller.adView == null) {
            Logger.i(TAG, " ad view not showing");
            return;
        }
        Logger.i(TAG, "start hide idle ad");
        controller.state = 0;
        controller.adView.touchListener = null;
        // Both the end and the cancel of the slide-out call removeAdView, so the view is removed
        // either way.
        if (controller.visibility == View.VISIBLE) {
            controller.adView.slideOut(new IdleAdView.SlideOutListener() {
                @Override
                public void onSlideOutEnd() {
                    controller.removeAdView();
                }

                @Override
                public void onSlideOutCancel() {
                    Logger.i(TAG, "hide animation cancel");
                    controller.removeAdView();
                }
            });
        } else {
            controller.removeAdView();
        }
    }
}
