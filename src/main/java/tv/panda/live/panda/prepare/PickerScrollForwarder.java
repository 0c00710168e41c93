/*
 * HorizontalPicker value listener bound to a LivePrepareActivity; every value change is routed,
 * with the new int value, to the static LivePrepareActivity.onPickerScroll and is not handled
 * here.
 */
package tv.panda.live.panda.prepare;

import tv.panda.live.panda.view.HorizontalPicker;

final class PickerScrollForwarder implements HorizontalPicker.OnValueChangeListener {
    private final LivePrepareActivity activity;

    private PickerScrollForwarder(LivePrepareActivity activity) {
        this.activity = activity;
    }

    public static HorizontalPicker.OnValueChangeListener create(LivePrepareActivity activity) {
        return new PickerScrollForwarder(activity);
    }

    @Override
    public void onValueChange(int value) {
        LivePrepareActivity.onPickerScroll(activity, value);
    }
}
