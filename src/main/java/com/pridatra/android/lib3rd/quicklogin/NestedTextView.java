package com.pridatra.android.lib3rd.quicklogin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text placed inside the carrier SDK's one-key login page.
 */
public class NestedTextView extends TextView {
    public NestedTextView(Context context) {
        super(context);
    }

    public NestedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
