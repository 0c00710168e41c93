/*
 * Portrait counterpart of VideoLandscapeWebView: the screen's shorter side becomes the width and
 * the longer side the height. The LandscapeWebViewWindow and a new PopupWindow are sized to match.
 * Closing from inside the window dismisses the popup and notifies dismissListener. show(url) sets
 * the content view, shows the popup, then binds the URL.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.widget.PopupWindow;

import cn.com.dalsano.zalrivik.norvarex.controller.LiveAdsControllerImpl;
import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.norvarex.common.utils.DisplayUtil;

public class VideoVerticalWebView extends VideoWebView {

    private LandscapeWebViewWindow verticalWebViewWindow;

    public VideoVerticalWebView(Context context) {
        verticalWebViewWindow = new LandscapeWebViewWindow(context);
        int min = DisplayUtil.getScreenWidth(context);
        int max = DisplayUtil.getScreenHeight(context);
        // The popup is portrait whatever the orientation: a 1920x1080 or a 1080x1920 screen both
        // give 1080x1920.
        super.width = Math.min(max, min);
        super.height = Math.max(max, min);
        verticalWebViewWindow.setWindowSize(super.width, super.height);
        verticalWebViewWindow.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        popupWindow = new PopupWindow();
        popupWindow.setWidth(super.width);
        popupWindow.setHeight(super.height);
    }

    public void show(String url) {
        popupWindow.setContentView(verticalWebViewWindow);
        super.show();
        verticalWebViewWindow.bindData(url);
    }

}
