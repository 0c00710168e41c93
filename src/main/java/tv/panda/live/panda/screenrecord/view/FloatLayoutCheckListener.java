/*
 * Forwards check-state changes to FloatLayoutView's static onLayoutCheckChanged, passing the
 * FloatLayoutView given to create along with the button and its state, so the handler knows the
 * layout and which button changed.
 */
package tv.panda.live.panda.screenrecord.view;

import android.widget.CompoundButton;

final class FloatLayoutCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final FloatLayoutView layoutView;

    private FloatLayoutCheckListener(FloatLayoutView layoutView) {
        this.layoutView = layoutView;
    }

    public static CompoundButton.OnCheckedChangeListener create(FloatLayoutView view) {
        return new FloatLayoutCheckListener(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean state) {
        FloatLayoutView.onLayoutCheckChanged(layoutView, button, state);
    }
}
