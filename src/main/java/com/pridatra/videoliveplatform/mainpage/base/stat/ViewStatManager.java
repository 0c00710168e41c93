/*
 * Decides when a view counts as shown and calls one listener each time it does. The owning view
 * pushes visibility, attachment and a separate visible hint through the setters, then calls a
 * check. checkVisibility, checkVisibleHint and checkVisible do nothing until attachment is set
 * true, and the hint-based checks also need the hint. Nothing remembers a past notification, so
 * repeated checks notify again.
 */
package com.pridatra.videoliveplatform.mainpage.base.stat;

import android.graphics.Rect;
import android.view.View;

public class ViewStatManager {
    String tag = "ViewStatManager";

    OnViewVisibleListener listener;

    /**
     * Starts as GONE, so notifyIfShown stays silent until VISIBLE is stored.
     */
    int visibility = View.GONE;
    boolean attachedToWindow = false;
    boolean finishedInflate = false;
    /**
     * 真实的可见性标志
     */
    boolean visibleHint = false;

    public ViewStatManager(OnViewVisibleListener listener) {
        this.listener = listener;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setAttachedToWindow(boolean attachedToWindow) {
        this.attachedToWindow = attachedToWindow;
    }

    public void setVisibleHint(boolean visibleHint) {
        this.visibleHint = visibleHint;
    }

    public void setFinishedInflate(boolean finishedInflate) {
        this.finishedInflate = finishedInflate;
    }

    /**
     * Nothing is stored while detached. Once attached, the value is stored even when it is not
     * VISIBLE. The listener fires only for VISIBLE with some part on screen, as
     * getLocalVisibleRect reports.
     */
    public void checkVisibility(int visibility, View view) {
        if (view == null || !attachedToWindow) {
            return;
        }

        setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            Rect localRect = new Rect();
            if (view.getLocalVisibleRect(localRect)) {
                notifyIfShown();
            }
        }
    }

    public void checkVisibleHint(int visibility, View view) {
        if (view == null || !visibleHint || !attachedToWindow) {
            return;
        }

        setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            Rect localRect = new Rect();
            if (view.getLocalVisibleRect(localRect)) {
                notifyIfShown();
            }
        }
    }

    public void checkVisible() {
        if (attachedToWindow) {
            notifyIfShown();
        }
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onViewVisible();
        }
    }

    public void notifyIfVisibleHint() {
        if (visibleHint) {
            notifyListener();
        }
    }

    /**
     * Falls back to the parent's visible rect when the view's own is empty; attachment and stored
     * visibility are not checked here.
     */
    public void checkViewVisible(View h) {
        if (h == null) {
            return;
        }
        Rect visibleRect = new Rect();
        if (h.getLocalVisibleRect(visibleRect)
                || h.getParent() != null && ((View) h.getParent()).getLocalVisibleRect(visibleRect)) {
            notifyListener();
        }
    }

    public void notifyIfShown() {
        if (visibility == View.VISIBLE) {
            notifyListener();
        }
    }

    public void checkShownAfterHint() {
        if (visibleHint) {
            notifyIfShown();
        }
    }

    public interface OnViewVisibleListener {
        void onViewVisible();
    }
}
