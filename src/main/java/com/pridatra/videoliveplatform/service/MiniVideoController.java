/*
 * Keeps at most one floating mini video view alive at a time, held in a lazily created singleton.
 * showMiniView closes any current view before it builds and attaches a new one of the requested
 * type. updateParams, pauseMiniView and the stop methods then act on whichever view is current.
 * The type is an integer: 0 gives MiniVideoView and 1 gives XingYanMiniVideoView, and the same
 * mapping decides whether a stop request matches the current view.
 */
package com.pridatra.videoliveplatform.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.pridatra.videoliveplatform.service.xyminivideo.XingYanMiniVideoView;

import tv.panda.videoliveplatform.api.IMiniVideoService;

public class MiniVideoController {

    /**
     * Current view or null; each method checks it before calling into it.
     */
    private MiniVideoViewInterface miniView;

    private MiniVideoController() {
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static MiniVideoController getInstance() {
        if (null == sInstance) {
            synchronized (MiniVideoController.class) {
                if (null == sInstance) {
                    sInstance = new MiniVideoController();
                }
            }
        }
        return sInstance;
    }

    public boolean showMiniView(@NonNull Context context, @NonNull Intent intent, int miniType) {
        // The old view is closed with stop-self true even if the new type turns out to be
        // unsupported, so an unknown type leaves no view at all.
        if (miniView != null) {
            miniView.onDetach();
            miniView.onClose(true);
            miniView = null;
        }

        IMiniVideoService.Orientation orientation;
        try {
            // If the extra is absent, the cast of null succeeds and orientation stays null; only a
            // value that cannot be read as an Orientation throws and falls back to vertical.
            orientation = (IMiniVideoService.Orientation) intent.getSerializableExtra("key_video_orientation_info");
        } catch (Throwable ignore) {
            orientation = IMiniVideoService.Orientation.VERTICAL;
        }

        switch (miniType) {
            case 0:
                miniView = new MiniVideoView(context);
                break;
            case 1:
                miniView = new XingYanMiniVideoView(context, orientation);
                break;
            default:
                return false;
        }

        miniView.onAttach();
        return true;
    }

    public void updateParams(Object param) {
        if (miniView != null) {
            miniView.setMiniVideoParams(param);
            miniView.onUpdate();
        }
    }

    public void stopMiniView(boolean selfStop, int miniType) {
        // A type mismatch is ignored, so stopping type 1 leaves a type 0 view running.
        if (isViewOfType(miniType)) {
            destroyMiniView(selfStop);
        }
    }

    private boolean isViewOfType(int miniType) {
        if (miniType == 0) {
            return miniView instanceof MiniVideoView;
        } else if (miniType == 1) {
            return miniView instanceof XingYanMiniVideoView;
        }
        return false;
    }

    public void destroyMiniView(boolean selfStop) {
        if (miniView != null) {
            // Detach runs before close, the same order showMiniView uses when it replaces a view.
            miniView.onDetach();
            miniView.onClose(selfStop);
            miniView = null;
        }
    }

    public void pauseMiniView() {
        if (miniView != null) {
            miniView.onPause();
        }
    }

    private static MiniVideoController sInstance;
}
