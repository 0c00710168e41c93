package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button that tells its listener when it is clicked again while already checked (a plain
 * radio button ignores that click).
 */
public class SecondClickRadioButton extends RadioButton {

    private OnSecondClickCheckedListener onSecondClickCheckedListener;

    public SecondClickRadioButton(Context context) {
        super(context);
    }

    public SecondClickRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSecondClickCheckedListener(OnSecondClickCheckedListener listener) {
        onSecondClickCheckedListener = listener;
    }

    @Override
    public void toggle() {
        if (isChecked()) {
            if (onSecondClickCheckedListener != null) {
                onSecondClickCheckedListener.onSecondClick();
            }
        } else {
            super.toggle();
        }
    }

    public interface OnSecondClickCheckedListener {
        void onSecondClick();
    }
}
