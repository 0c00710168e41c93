/*
 * Assigns the two orientation items of PrepareOritationDialog by id and sends their clicks through
 * debounced listeners to its onClick. unbind clears the fields and listeners and throws if called
 * a second time. The field named activity holds the dialog.
 */
package tv.panda.live.panda.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.panda.live.panda.R;

/**
 * View bindings for PrepareOritationDialog.
 */
public class PrepareOritationDialog_ViewBinding implements Unbinder {
    private PrepareOritationDialog activity;
    private View horizontalView;
    private View verticalView;

    @UiThread
    public PrepareOritationDialog_ViewBinding(final PrepareOritationDialog target, View source) {
        this.activity = target;

        // Required lookup: a missing id throws, and the message names both the field and the click
        // method.
        View view = Utils.findRequiredView(source, R.id.pl_libpanda_horizontal,
                "field 'tvHorizontal' and method 'onClick'");
        target.tvHorizontal = Utils.castView(view, R.id.pl_libpanda_horizontal, "field 'tvHorizontal'",
                AppCompatTextView.class);
        horizontalView = view;
        horizontalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pl_libpanda_vertical, "field 'tvVertical' and method 'onClick'");
        // The cast throws if the view with this id is not an AppCompatTextView.
        target.tvVertical = Utils.castView(view, R.id.pl_libpanda_vertical, "field 'tvVertical'",
                AppCompatTextView.class);
        verticalView = view;
        verticalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrepareOritationDialog target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        target.tvHorizontal = null;
        target.tvVertical = null;

        // Removes the listeners so the views no longer reach the dialog after unbind.
        horizontalView.setOnClickListener(null);
        horizontalView = null;
        verticalView.setOnClickListener(null);
        verticalView = null;
    }
}
