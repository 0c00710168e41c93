package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.widget.PopupWindow;

import cn.com.dalsano.zalrivik.norvarex.listener.OnShutDownListener;
import cn.com.dalsano.zalrivik.norvarex.view.VerticalWebViewWindow;
import cn.com.norvarex.common.utils.DisplayUtil;

public class VideoVerticalWebView extends VideoWebView {

    private VerticalWebViewWindow verticalWebViewWindow;

    public VideoVerticalWebView(Context context) {
        verticalWebViewWindow = new VerticalWebViewWindow(context);
        int min = DisplayUtil.getScreenWidth(context);
        int max = DisplayUtil.getScreenHeight(context);
        // The shorter screen side becomes the width and the longer the height, so the popup is
        // portrait however the device is held. A 1920x1080 screen gives 1080x1920.
        super.width = Math.min(max, min);
        super.height = Math.max(max, min);
        verticalWebViewWindow.setWindowSize(super.width, super.height);
        verticalWebViewWindow.setOnShutDownListener(new OnShutDownListener() {
            @Override
            public void onOpen(String id, String messageText, String openType, String openTarget) {
            }

            @Override
            public void onShutDown(String id, String messageText, String openType, String openTarget) {
                // Closing from inside the window dismisses the popup first, then tells the dismiss
                // listener if one is set.
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // The popup gets the same size as the window content.
        popupWindow = new PopupWindow();
        popupWindow.setWidth(super.width);
        popupWindow.setHeight(super.height);
    }

    public void show(String url) {
        popupWindow.setContentView(verticalWebViewWindow);
        super.show();
        verticalWebViewWindow.setCloudWindow(url);
    }

}
