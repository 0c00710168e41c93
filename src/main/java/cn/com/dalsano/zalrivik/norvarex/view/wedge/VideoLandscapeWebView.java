/*
 * Shows a URL in a landscape-shaped popup. The constructor gives the popup the screen's longer
 * side as width and the shorter side as height, then sizes both the LandscapeWebViewWindow and a
 * new PopupWindow to match. It also makes the window's close callback dismiss the popup and notify
 * dismissListener if one is set. show(url) sets the content view before the inherited show and
 * loads the URL only after that.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.widget.PopupWindow;

import cn.com.dalsano.zalrivik.norvarex.controller.LiveAdsControllerImpl;
import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.norvarex.common.utils.DisplayUtil;

public class VideoLandscapeWebView extends VideoWebView {

    private LandscapeWebViewWindow landScapeWebViewWindow;

    public VideoLandscapeWebView(Context context) {
        landScapeWebViewWindow = new LandscapeWebViewWindow(context);
        int min = DisplayUtil.getScreenWidth(context);
        int max = DisplayUtil.getScreenHeight(context);
        // Taking max for width and min for height makes the popup landscape in either orientation:
        // a 1080x1920 or a 1920x1080 screen both give 1920x1080.
        super.width = Math.max(max, min);
        super.height = Math.min(max, min);
        landScapeWebViewWindow.setWindowSize(super.width, super.height);
        landScapeWebViewWindow.setAdsController(new LiveAdsControllerImpl() {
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
        // The content view must be in place before super.show(), and bindData runs last, once the
        // popup has been shown.
        popupWindow.setContentView(landScapeWebViewWindow);
        super.show();
        landScapeWebViewWindow.bindData(url);
    }
}
