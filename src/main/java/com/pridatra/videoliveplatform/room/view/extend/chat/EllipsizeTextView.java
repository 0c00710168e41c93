package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can tell whether its whole text, laid out at its current width without a line
 * limit, is taller than a given height.
 */
public class EllipsizeTextView extends TextView {

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * False while the view has no width yet.
     */
    public boolean isOverflowing(int maxHeightPx) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || getText() == null) {
            return false;
        }
        StaticLayout layout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getHeight() > maxHeightPx;
    }
}
