/*
 * Owns a RootLayoutListener, which inflates a full-size ConstraintLayout root into the given
 * parent, and adds or removes AdaptiveLayout views in that root. The root exists once the
 * constructor returns, so both methods can use it immediately.
 */
package com.tencent.xadlibrary;

import android.view.ViewGroup;

public final class AdaptiveViewManager {
    RootLayoutListener layoutListener;

    AdaptiveViewManager(ViewGroup parent) {
        layoutListener = new RootLayoutListener(parent);
    }

    final void addAdaptiveView(AdaptiveLayout view) {
        if (view != null) {
            // Removing the view first means re-adding a view already in the root does not throw
            // for having a parent.
            layoutListener.root.removeView(view);
            layoutListener.root.addView(view);
            new StringBuilder("add view: ").append(layoutListener.root.findViewById(view.getId())).append(" id:").append(view.getId()).append(" to parent:").append(layoutListener.root.findViewById(layoutListener.root.getId())).append(" id:").append(layoutListener.root.getId());
            new StringBuilder("parent width:").append(layoutListener.root.getWidth()).append(" height:").append(layoutListener.root.getHeight());
            // Must follow addView: updateParams does nothing until the view's parent is the root
            // ConstraintLayout.
            view.updateParams();
            new StringBuilder("view MeasuredHeight:").append(view.getMeasuredHeight()).append(" MeasuredWidth:").append(view.getMeasuredWidth()).append("view height:").append(view.getHeight()).append(" width:").append(view.getWidth());
        }
    }

    final void removeAdaptiveView(AdaptiveLayout view) {
        if (view != null) {
            layoutListener.root.removeView(view);
        }
    }

}
