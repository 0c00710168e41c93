/*
 * Base class for popups shown over the video. It holds a PopupWindow that is not assigned here, so
 * it must be set before show, dismiss or close. The popup is anchored at the parent view's
 * top-left corner, and a flag records whether it counts as showing. Errors during dismissal are
 * reported to the platform report.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.view.View;
import android.widget.PopupWindow;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

/**
 * 视频内部弹出对话框,基类.
 */
public class VideoWebView {
    /**
     * Not assigned in this class; show() calls it directly, and dismiss() and close() catch and
     * report any failure.
     */
    protected PopupWindow popupWindow;
    protected View parentView;
    /**
     * Set by show(), cleared by dismiss() and writable through setShowStated; close() leaves it
     * unchanged.
     */
    private boolean isShowing = false;
    protected int width;
    protected int height;
    protected VideoWebViewDimissListener dismissListener;

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    protected void show() {
        isShowing = true;
        // Gravity 0 with offset 0,0 places the popup at parentView's top-left, so setParentView
        // must be called first.
        popupWindow.showAtLocation(parentView, 0, 0, 0);
    }

    public boolean isReadyShow() {
        return isShowing;
    }

    public void setShowStated(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public void dismiss() {
        try {
            isShowing = false;
            popupWindow.dismiss();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    /**
     * Unlike dismiss(), this keeps isShowing as it was, so isReadyShow() still returns true after
     * closing.
     */
    public void close() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }


    public void setVideoWebViewDismissListener(VideoWebViewDimissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface VideoWebViewDimissListener {
        void onDismiss();
    }
}
