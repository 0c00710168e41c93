/*
 * Inflates the ad root ConstraintLayout, adds it to the given parent at full size, and watches the
 * parent's global layout passes. Whenever the configuration orientation differs from the last one
 * seen, it reports the new value to the report manager singleton. Because tracking starts from
 * ORIENTATION_UNDEFINED, the first layout pass reports the current orientation unless that
 * orientation is itself undefined.
 */
package com.tencent.xadlibrary;

import android.content.res.Configuration;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * hosts the ad root layout and reports orientation changes
 */
final class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    ViewGroup parent;
    ConstraintLayout root;
    private int orientation;

    /**
     * set the root
     */
    RootLayoutListener(ViewGroup activity) {
        this.parent = activity;
        // Inflating with a null parent gives the root no layout params of its own.
        this.root = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_xad_root, null);
        // set the root layout
        parent.addView(this.root);
        // addView has assigned the parent's default params, so they exist here and can be widened
        // to MATCH_PARENT.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        root.setLayoutParams(params);
        // Fires on every layout pass of the parent's tree; onGlobalLayout filters those down to
        // orientation changes.
        parent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        orientation = Configuration.ORIENTATION_UNDEFINED;

    }

    @Override
    public final void onGlobalLayout() {
        if (root == null || root.getResources() == null) return;
        int currentOrientation = root.getResources().getConfiguration().orientation;
        // Reports only on a change; for example, portrait to landscape reports once, not on every
        // later layout.
        if (orientation != currentOrientation) {
            ReportManager.ManagerHolder.INSTANCE.onOrientationChanged(currentOrientation);
            orientation = currentOrientation;
        }
    }
}
