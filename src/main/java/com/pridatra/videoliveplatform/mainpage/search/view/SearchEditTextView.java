package com.pridatra.videoliveplatform.mainpage.search.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The search field of the search screens: a one-line text field whose cursor the screen shows
 * while the user types and hides once a search is sent.
 */
public class SearchEditTextView extends AppCompatEditText {

    public SearchEditTextView(Context context) {
        super(context);
    }

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditTextCursorVisible(boolean visible) {
        setCursorVisible(visible);
    }
}
