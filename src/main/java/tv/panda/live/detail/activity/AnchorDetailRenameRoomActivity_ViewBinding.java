/*
 * Binds the rename-room screen to its layout. The constructor finds the room-name input and the
 * clear icon in the source view and stores them on the activity. Debounced clicks on the clear
 * icon go to the activity's onClick. unbind undoes this once: it nulls the activity's fields, then
 * removes the listener through the clear view kept in clearView.
 */
package tv.panda.live.detail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.panda.live.detail.R;

public class AnchorDetailRenameRoomActivity_ViewBinding implements Unbinder {
    private AnchorDetailRenameRoomActivity target;
    /**
     * Kept apart from target.clear so unbind can still reach the view after the activity's field
     * is nulled.
     */
    private View clearView;

    @UiThread
    public AnchorDetailRenameRoomActivity_ViewBinding(AnchorDetailRenameRoomActivity target, View source) {
        this.target = target;
        target.input = Utils.findRequiredViewAsType(source, R.id.et_room_name, "field 'input'", AppCompatEditText.class);
        View view = Utils.findRequiredView(source, R.id.iv_clear, "field 'clear'");
        target.clear = Utils.castView(view, R.id.iv_clear, "field 'clear'", AppCompatImageView.class);
        this.clearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AnchorDetailRenameRoomActivity target = this.target;
        // A second unbind call finds target already null and throws, so a binding can be released
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.input = null;
        target.clear = null;
        this.clearView.setOnClickListener(null);
        this.clearView = null;
    }
}
