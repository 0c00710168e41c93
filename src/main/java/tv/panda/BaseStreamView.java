/*
 * Provides a FrameLayout base for a stream view in which the capture, push, encoding, camera and
 * beauty controls are empty methods, and only the sticker, a paused flag and an overlay-view
 * registry hold state. Overlays are grouped by the exact runtime class name of each view in
 * attachedViews, and every access is guarded by synchronizing on that map. Adding and removing
 * first go through hasOverlayView to reject duplicate or unknown views, then ask canAddOverlay or
 * canRemoveOverlay, which both return false here. So the registry stays empty unless a subclass
 * overrides those hooks.
 */
package tv.panda;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseStreamView extends FrameLayout implements StreamContracts.StreamCallback {

    /**
     * Keyed by getClass().getName() of each view, so a subclass instance is filed under its own
     * class name and not under its parent's. Lists are never removed from the map once created,
     * even when emptied.
     */
    private final Map<String, List<View>> attachedViews = new HashMap<>();
    /**
     * isReady reports the inverse of this flag.
     */
    private boolean paused = false;
    protected StreamContracts.Sticker2 sticker = null;

    public BaseStreamView(Context context) {
        super(context);
    }

    public BaseStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseStreamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setStreamStateListener(StateListener listener) {
    }

    public void setStreamNetworkSpeedListener(BufferListener listener) {
    }

    public void startCapture() {

    }

    public void pauseCapture() {

    }

    public void resumeCapture() {

    }

    public void setPushUrl(String url) {

    }

    public void startPush() {

    }

    public void stopPush() {

    }

    public void startEncoding() {

    }

    public void stopEncoding() {

    }

    public void setPreviewMirror(boolean mirror) {

    }

    public void setBitrate(int bitrate) {

    }

    public void setFps(int fps) {

    }

    public void setUseFrontCamera(boolean useIt) {

    }

    public void switchCamera() {

    }

    public void setMuted(boolean mute) {

    }

    public void setEncodingMirror(boolean mirror) {

    }

    /**
     * Only stores the reference; the subclass decides whether and how the sticker is used.
     */
    public void setSticker(StreamContracts.Sticker2 sticker) {
        this.sticker = sticker;
    }

    public StreamContracts.Sticker2 getSticker() {
        return sticker;
    }

    public void setBeautyWhite(float value) {

    }

    public void setBeautyRed(float value) {

    }

    public void setBeautySmooth(float value) {

    }

    public void setBeautyLargeEye(float value) {

    }

    public void setBeautyShrinkFace(float value) {

    }

    public void setBeautyShrinkJaw(float value) {

    }

    public void enableBeauty() {

    }

    public void setRTCChannel(String channel, String selfChannel) {

    }

    public void setEncodingSize(int width, int height) {

    }

    public void release() {

    }

    public final boolean isReady() {
        return !paused;
    }

    public boolean addOverlayView(View view) {
        return addOverlayView(view, null);
    }

    /**
     * A null view or one already registered returns false before the hook is asked. The parent is
     * only handed to canAddOverlay and is not stored.
     */
    public boolean addOverlayView(View view, ViewGroup parent) {
        if (view == null || hasOverlayView(view)) {
            return false;
        } else if (canAddOverlay(view, parent)) {
            synchronized (attachedViews) {
                // Creates the per-class list lazily on the first view of that class, with a small
                // initial capacity of 5.
                List<View> views = attachedViews.get(view.getClass().getName());
                if (views == null) {
                    views = new ArrayList<>(5);
                    attachedViews.put(view.getClass().getName(), views);
                }
                views.add(view);
            }
            return true;
        }
        return false;
    }

    /**
     * Hook that decides whether a view may be attached; returning false here makes addOverlayView
     * record nothing.
     */
    protected boolean canAddOverlay(View view, ViewGroup parent) {

        return false;
    }

    public void refreshOverlayView(View view, boolean reloadContent) {

    }

    /**
     * Returns the result of List.remove, so it is true only when the view was in its class's list
     * and the subclass allowed the removal.
     */
    public final boolean removeOverlayView(View view) {
        if (view == null || !hasOverlayView(view)) {
            return false;
        } else if (canRemoveOverlay(view)) {
            synchronized (attachedViews) {
                List<View> views = attachedViews.get(view.getClass().getName());
                if (views != null) {
                    return views.remove(view);
                }
            }
        }
        return false;
    }

    /**
     * Hook that decides whether a view may be detached; with false nothing is ever removed.
     */
    protected boolean canRemoveOverlay(View view) {
        return false;
    }

    /**
     * Iterates a snapshot from getAllAttachedOverlayViews, so removing entries inside the loop
     * does not change the list being walked. Views whose removal is refused stay registered and
     * are left out of the result.
     */
    public final List<View> removeAllOverlayViews() {
        List<View> removedViews = new ArrayList<>();
        List<View> views = getAllAttachedOverlayViews();
        for (View view : views) {
            if (removeOverlayView(view)) {
                removedViews.add(view);
            }
        }
        return removedViews;
    }

    /**
     * Copies every non-empty per-class list into a fresh list under the lock; the result is
     * read-only and does not follow later changes.
     */
    public List<View> getAllAttachedOverlayViews() {
        List<View> views = new ArrayList<>();
        synchronized (attachedViews) {
            for (String className : attachedViews.keySet()) {
                List<View> sameClassViews = attachedViews.get(className);
                if ((sameClassViews != null) && (sameClassViews.size() > 0)) {
                    views.addAll(sameClassViews);
                }
            }
        }
        return Collections.unmodifiableList(views);
    }

    /**
     * Looks up by the exact class name, so asking for a parent class does not return instances of
     * its subclasses.
     */
    public List<View> getOverlayViews(Class<? extends View> clz) {
        if (clz == null) {
            return Collections.emptyList();
        }

        synchronized (attachedViews) {
            if (attachedViews.containsKey(clz.getName())) {
                // This is a read-only view over the stored list, not a copy, so later adds or
                // removes for that class show through it.
                return Collections.unmodifiableList(attachedViews.get(clz.getName()));
            }
        }

        return Collections.emptyList();
    }

    /**
     * Takes the same lock that getOverlayViews takes again; Java monitors are reentrant, so the
     * nested synchronization does not block.
     */
    public final boolean hasOverlayView(View view) {
        synchronized (attachedViews) {
            return view != null && getOverlayViews(view.getClass()).contains(view);
        }
    }
}
