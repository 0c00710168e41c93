/*
 * Assigns SettingActivity's fields by view id and routes clicks on six rows to its onClick; unbind
 * undoes both. Each lookup is required, so a missing id or wrong view type throws from the
 * constructor. The clickable views are kept in their own fields so unbind can remove their
 * listeners. Spinners and switches are only assigned, because SettingActivity attaches their
 * listeners itself.
 */
package tv.panda.live.panda;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * View bindings for SettingActivity.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which marks the bindings as cleared.
     */
    private SettingActivity activity;
    private View loginOutView;
    private View aboutUsView;
    private View feedbackView;
    private View managerView;
    private View qqGroupView;
    private View networkCheckView;

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.activity = target;

        target.mSpinnerBitrate = Utils.findRequiredViewAsType(source, R.id.spinner_videobitrate,
                "field 'mSpinnerBitrate'", Spinner.class);
        target.mSpinnerSize = Utils.findRequiredViewAsType(source, R.id.spinner_videosize, "field 'mSpinnerSize'",
                Spinner.class);
        target.mSpinnerFps = Utils.findRequiredViewAsType(source, R.id.spinner_videofps, "field 'mSpinnerFps'",
                Spinner.class);
        // Looked up once as a View and then cast, so one reference serves both the field and the
        // click listener.
        View view = Utils.findRequiredView(source, R.id.rl_login_out_layout, "field 'mRlLoginOut'");
        target.mRlLoginOut = Utils.castView(view, R.id.rl_login_out_layout, "field 'mRlLoginOut'", RelativeLayout.class);
        loginOutView = view;
        // DebouncingOnClickListener ignores a click while another debounced click has run and the
        // main thread has not yet run its next posted task. Clicks that get through reach onClick,
        // which tells rows apart by reference.
        loginOutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about_us_layout, "field 'mRlAboutAuLayout'");
        target.mRlAboutAuLayout = Utils.castView(view, R.id.rl_about_us_layout, "field 'mRlAboutAuLayout'",
                RelativeLayout.class);
        aboutUsView = view;
        aboutUsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_feedback, "field 'mRlFeedback'");
        target.mRlFeedback = Utils.castView(view, R.id.rl_feedback, "field 'mRlFeedback'", RelativeLayout.class);
        feedbackView = view;
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_manager_layout, "field 'mRlManagerLayout'");
        target.mRlManagerLayout = Utils.castView(view, R.id.rl_manager_layout, "field 'mRlManagerLayout'",
                RelativeLayout.class);
        managerView = view;
        managerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pl_libpanda_network_check, "field 'mRlNetworkCheck'");
        target.mRlNetworkCheck = Utils.castView(view, R.id.pl_libpanda_network_check, "field 'mRlNetworkCheck'",
                RelativeLayout.class);
        networkCheckView = view;
        networkCheckView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_qq_group_layout, "field 'mRlQQGroupLayout'");
        target.mRlQQGroupLayout = Utils.castView(view, R.id.rl_qq_group_layout, "field 'mRlQQGroupLayout'",
                RelativeLayout.class);
        qqGroupView = view;
        qqGroupView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSwitchSticker = Utils.findRequiredViewAsType(source, R.id.switch_sticker, "field 'mSwitchSticker'",
                Switch.class);
        target.mSwitchFloat = Utils.findRequiredViewAsType(source, R.id.switch_float, "field 'mSwitchFloat'",
                Switch.class);
        // Assigned last, with no listener; SettingActivity sets its change listener in
        // initSettings.
        target.mSwitchGPS = Utils.findRequiredViewAsType(source, R.id.switch_gps, "field 'mSwitchGPS'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because the first call set activity to null.
        SettingActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        // After this, any access to these fields in SettingActivity throws NullPointerException.
        target.mSpinnerBitrate = null;
        target.mSpinnerSize = null;
        target.mSpinnerFps = null;
        target.mRlLoginOut = null;
        target.mRlAboutAuLayout = null;
        target.mRlFeedback = null;
        target.mRlManagerLayout = null;
        target.mRlNetworkCheck=null;
        target.mRlQQGroupLayout = null;
        target.mSwitchSticker = null;
        target.mSwitchFloat = null;
        target.mSwitchGPS = null;

        // Removing the listeners means the detached views no longer reach the activity through the
        // anonymous classes.
        loginOutView.setOnClickListener(null);
        loginOutView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        managerView.setOnClickListener(null);
        managerView = null;
        qqGroupView.setOnClickListener(null);
        qqGroupView = null;
        networkCheckView.setOnClickListener(null);
        networkCheckView = null;
    }
}
