/*
 * Binds the screen-record activity's views by resource id into the activity's fields and sends
 * clicks on five of them to the activity's single onClick(View). The constructor looks up each
 * view, casts it to its declared widget type and stores it on the target. It also keeps a private
 * reference to every clickable view. unbind uses those references to detach the listeners, then
 * nulls both the target's fields and its own. Binding needs the layout to be in place before the
 * constructor runs, and unbind may be called only once.
 */
package tv.panda.live.panda.screenrecord.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.panda.live.panda.R;

public class ScreenRecordActivity_ViewBinding implements Unbinder {
    /**
     * Holding the activity here lets unbind detect a second call: the field is cleared first, so a
     * repeat call finds null and throws.
     */
    private ScreenRecordActivity target;

    /**
     * These view references exist only so unbind can remove each click listener; the float-view
     * checkbox gets no listener, so it has no matching field.
     */
    private View viewBtnStart;
    private View viewCheckboxVertical;
    private View viewCheckboxHorizontal;
    private View viewTvActivity;
    private View viewTvHelp;

    @UiThread
    public ScreenRecordActivity_ViewBinding(final ScreenRecordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted field description if source lacks this id, so a
        // layout without it breaks binding at construction time.
        view = Utils.findRequiredView(source, R.id.btn_start_record_screen_record, "field 'mBtnStart'");
        target.mBtnStart = Utils.castView(view, R.id.btn_start_record_screen_record, "field 'mBtnStart'", Button.class);
        viewBtnStart = view;
        // ButterKnife's debouncing listener collapses rapid repeat taps; all five listeners
        // forward the clicked view to the same target.onClick, which has to tell them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_screen_record_vertical, "field 'mCheckboxVertical'");
        target.mCheckboxVertical = Utils.castView(view, R.id.rb_screen_record_vertical, "field 'mCheckboxVertical'", RadioButton.class);
        viewCheckboxVertical = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_screen_record_horizontal, "field 'mCheckboxHorizontal'");
        target.mCheckboxHorizontal = Utils.castView(view, R.id.rb_screen_record_horizontal, "field 'mCheckboxHorizontal'", RadioButton.class);
        viewCheckboxHorizontal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Looked up and cast in one call because no listener is attached, so no view reference
        // needs keeping for unbind.
        target.mCheckBoxFloatView = Utils.findRequiredViewAsType(source, R.id.cb_screen_record_float_view, "field 'mCheckBoxFloatView'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_start_record_screen_record_activity, "field 'mTvActivity'");
        target.mTvActivity = Utils.castView(view, R.id.tv_start_record_screen_record_activity, "field 'mTvActivity'", TextView.class);
        viewTvActivity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start_record_screen_record_help, "field 'mTvHelp'");
        target.mTvHelp = Utils.castView(view, R.id.tv_start_record_screen_record_help, "field 'mTvHelp'", TextView.class);
        viewTvHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScreenRecordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnStart = null;
        target.mCheckboxVertical = null;
        target.mCheckboxHorizontal = null;
        target.mCheckBoxFloatView = null;
        target.mTvActivity = null;
        target.mTvHelp = null;

        // Removing each listener drops the anonymous class that captured the activity; only then
        // is the stored view reference released.
        viewBtnStart.setOnClickListener(null);
        viewBtnStart = null;
        viewCheckboxVertical.setOnClickListener(null);
        viewCheckboxVertical = null;
        viewCheckboxHorizontal.setOnClickListener(null);
        viewCheckboxHorizontal = null;
        viewTvActivity.setOnClickListener(null);
        viewTvActivity = null;
        viewTvHelp.setOnClickListener(null);
        viewTvHelp = null;
    }
}
