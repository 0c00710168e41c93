package com.tencent.ilivesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the video surface of Tencent's iLive SDK, which no registry serves: a black area
 * holding ten video tiles that cameras are bound to and swapped between; no frames are drawn.
 */
public class AVRootView extends FrameLayout {

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final AVVideoView[] views = new AVVideoView[10];
    private boolean autoOrientation = true;
    private int subMarginX;
    private int subMarginY;
    private int subPadding;
    private int gravity;

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        for (int i = 0; i < views.length; i++) {
            views[i] = new AVVideoView();
        }
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSubMarginX(int margin) {
        this.subMarginX = margin;
    }

    public void setSubMarginY(int margin) {
        this.subMarginY = margin;
    }

    public void setSubPadding(int padding) {
        this.subPadding = padding;
    }

    /** The tiles exist from the start; the listener hears so once the view is laid out. */
    public void setSubCreatedListener(final onSubViewCreatedListener listener) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSubViewCreated();
                }
            });
        }
    }

    public AVVideoView getViewByIndex(int index) {
        return views[index];
    }

    public boolean bindIdAndView(int index, int videoSrcType, String identifier) {
        if (index < 0 || index >= views.length) {
            return false;
        }
        views[index].bind(identifier, videoSrcType);
        return true;
    }

    public boolean swapVideoView(int first, int second) {
        if (first < 0 || second < 0 || first >= views.length || second >= views.length) {
            return false;
        }
        AVVideoView tmp = views[first];
        views[first] = views[second];
        views[second] = tmp;
        return true;
    }

    public void clearUserView() {
        for (AVVideoView view : views) {
            view.bind("", 0);
        }
    }
}
