/*
 * Forwards each checked-state change of any CompoundButton it is set on to the static
 * ScreenRecordActivity.onCheckedChanged. The listener keeps no state, so one shared instance
 * serves every button.
 */
package tv.panda.live.panda.screenrecord.activity;

import android.widget.CompoundButton;

final class RecordSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private static final RecordSwitchListener instance = new RecordSwitchListener();

    private RecordSwitchListener() {
    }

    public static CompoundButton.OnCheckedChangeListener getInstance() {
        return instance;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        ScreenRecordActivity.onCheckedChanged(buttonView, isChecked);
    }
}
