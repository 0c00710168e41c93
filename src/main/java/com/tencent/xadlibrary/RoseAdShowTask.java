/*
 * Puts the loaded image on screen if the request flow is still current, then schedules the
 * automatic hide and a delayed exposure report. The guard on loadState 2 drops a show that arrives
 * after a reset, failure or hide has already moved the state.
 */
package com.tencent.xadlibrary;

import android.graphics.drawable.Drawable;
import android.view.View;

final class RoseAdShowTask extends DispatchTask {
    final RoseAdManager manager;
    final Drawable drawable;

    RoseAdShowTask(RoseAdManager manager, int scheduleMode, Drawable drawable) {
        super(scheduleMode);
        this.manager = manager;
        this.drawable = drawable;
    }

    @Override
    void execute() {
        // All four must hold: view prepared, response stored, request still in flight and a view
        // manager bound. Otherwise loadState returns to 0 and nothing is shown.
        if (manager.adView != null &&
                manager.bidResponse != null &&
                manager.loadState == 2 &&  //请求中
                manager.event != null) {

            manager.loadState = 1;//显示中
            Logger.i("InnerRoseAD", "show rose Ad cur status:" + manager.loadState);

            // When the duration ends, a still-shown ad is reported complete, and set to 0 only
            // when a listener exists. hideAd runs regardless, and it also resets a shown ad to 0.
            DispatchTask timeoutTask = new DispatchTask(MODE_MAIN) {
                @Override
                void execute() {
                    if (manager.loadState == 1) {//显示中
                        if (AdConfig.listener != null) {
                            try {
                                AdConfig.listener.onAdCompleted(manager.ad, 0);//显示成功
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            manager.loadState = 0;//已经显示过了
                        }
                    }
                    manager.hideAd();//超时，广告播放完了，则消失
                }
            };
            timeoutTask.tag = "InnerRoseAD";
            // manager.state holds the command's duration in seconds, so 5 gives a 5000 ms delay;
            // hideAd later sets state to 0.
            manager.postDelayed(timeoutTask, manager.state * 1000);

            manager.adView.setDrawable(drawable);
            // The view is made visible before it is handed to the view manager, and is hidden
            // again below if the host is not visible.
            manager.adView.setVisibility(View.VISIBLE);//先加入事件，（被接管），进行显示
            manager.event.addAdaptiveView(manager.adView);
            if (AdConfig.listener != null) {
                AdConfig.listener.onAdLoaded(manager.ad);//加载成功
            }

            if (manager.visibility == View.VISIBLE) {
                manager.adView.rotateIn();//开始进入动画
            } else {
                manager.adView.setVisibility(View.GONE);//即然是不可见的状态，则布局的高度为0
            }

            // Each touch reports a click with the down and up coordinates and the view size, then
            // notifies the listener.
            manager.adView.setAdClickListener(new RoseAdView.RoseTouchListener() {
                @Override
                public void onAdTouched(int downX, int downY, int upX, int upY, int width, int height) {
                    AdTracker.onClick(manager.ad, manager.bidResponse, downX, downY, upX, upY, width, height);
                    if (AdConfig.listener != null) {
                        AdConfig.listener.onAdClicked(manager.ad);//广告被点击
                    }
                }
            });

            DispatchTask reportTask = new RoseAdShowTask.ReportShown(manager);
            reportTask.tag = "InnerRoseAD";
            // Exposure is checked 600 ms after showing rather than at once.
            manager.dispatcher.scheduleTask(reportTask, 600L);
        } else {
            Logger.w("InnerRoseAD", new StringBuilder().append("status error, adView:").append(manager.adView == null).append("bidResponse:").append(manager.bidResponse == null).append(" adStatus:").append(manager.loadState).toString());
            //广告信息
            new StringBuilder().append("adView:").append(manager.adView).append("bidResponse:").append(manager.bidResponse).append(" adStatus:").append(manager.loadState);
            manager.loadState = 0;
        }
    }


    /**
     * Reports exposure only if DeviceUtil2.isViewShown accepts the view at that moment; otherwise
     * it only logs, so that showing is never counted.
     */
    static final class ReportShown extends DispatchTask {
        final RoseAdManager manager;

        ReportShown(RoseAdManager manager) {
            super(MODE_MAIN);
            this.manager = manager;
        }

        @Override
        void execute() {
            if (DeviceUtil2.isViewShown(manager.adView)) {
                AdTracker.reportExposure(manager.ad, manager.bidResponse);
            } else {
                Logger.e("InnerRoseAD", "rose ad not fully shown!");

            }
        }
    }
}
