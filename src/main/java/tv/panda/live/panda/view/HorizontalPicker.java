package tv.panda.live.panda.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The live-type chooser of the prepare screen: the given names side by side, the selected one
 * bright and the others dim; a tap selects a name and tells the listener its index.
 */
public class HorizontalPicker extends LinearLayout {

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    private String[] values = new String[0];
    private int selected;
    private OnItemSelected listener;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setDisplayedValues(String[] displayedValues) {
        values = displayedValues == null ? new String[0] : displayedValues;
        removeAllViews();
        for (int i = 0; i < values.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(values[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setValue(index);
                    if (listener != null) {
                        listener.onItemSelected(index);
                    }
                }
            });
            addView(item);
        }
        setValue(Math.min(selected, Math.max(values.length - 1, 0)));
    }

    /** Selects the item at index (no callback); an index outside the items selects nothing. */
    public void setValue(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }

    public int getValue() {
        return selected;
    }

    public void setOnItemSelectListener(OnItemSelected listener) {
        this.listener = listener;
    }
}
