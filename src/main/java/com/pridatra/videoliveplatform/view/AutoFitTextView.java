/*
 * Shrinks the text so the whole string fits the width, using the width minus horizontal padding
 * divided by the number of characters, and never going above a default size. The size is worked
 * out again after each measure pass and after each setText, because either one can change the
 * inputs.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.panda.utils.DisplayUtils;

public class AutoFitTextView extends AppCompatTextView {
    /**
     * Upper limit in pixels. It stays 0 until setDefTextSize is called, and while it is 0 every
     * fit takes the default branch.
     */
    int defaultTextSize;
    int fitTextSize;
    int textLength;

    public AutoFitTextView(Context context) {
        super(context);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefTextSize(int textSize) {
        // The argument is in dp and is stored after conversion to pixels.
        defaultTextSize = DisplayUtils.dipToPx(getContext(), textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fitText();
    }

    private void fitText() {
        // Does nothing while the text is empty or the view is not yet measured. Example: width
        // 300, padding 10 and 10, and 7 characters gives 280 / 7 = 40 px. With a default of 48 px
        // the size is 40; with a default of 36 px it is 36.
        if (this.textLength > 0 && getMeasuredWidth() > 0) {
            this.fitTextSize = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
            this.fitTextSize /= this.textLength;
            if (this.fitTextSize <= 0 || this.fitTextSize >= this.defaultTextSize) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so both sizes are raw pixels.
                setTextSize(0, (float) this.defaultTextSize);
            } else {
                setTextSize(0, (float) this.fitTextSize);
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        this.textLength = text != null ? text.length() : 0;
        fitText();
    }
}
