/*
 * HorizontalPicker value listener that routes each new int value, with its captured
 * LivePrepareActivity, to the static LivePrepareActivity.onPickerValue; create() is the only way
 * to build one.
 */
package tv.panda.live.panda.prepare;

import tv.panda.live.panda.view.HorizontalPicker;

final class PickerValueForwarder implements HorizontalPicker.OnValueChangeListener {
    private final LivePrepareActivity activity;

    private PickerValueForwarder(LivePrepareActivity activity) {
        this.activity = activity;
    }

    public static HorizontalPicker.OnValueChangeListener create(LivePrepareActivity activity) {
        return new PickerValueForwarder(activity);
    }

    @Override
    public void onValueChange(int value) {
        LivePrepareActivity.onPickerValue(activity, value);
    }
}
