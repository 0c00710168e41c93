/*
 * A radio button that can be unchecked by tapping it again: toggling a checked button clears its
 * RadioGroup's selection, and toggling an unchecked one checks it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioGroup;

public class ToggleableRadioButton extends AppCompatRadioButton {

    public ToggleableRadioButton(Context context) {
        super(context);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void toggle() {
        Log.i("ToggleableRadioButton", "toggle, isChecked():" + isChecked());
        if(isChecked()) {
            // Outside a RadioGroup a checked button stays checked, since there is no group to
            // clear.
            if(getParent() instanceof RadioGroup) {
                RadioGroup radioGroup= (RadioGroup) getParent();
                radioGroup.clearCheck();
            }
        } else {
            setChecked(true);
        }
    }
}
