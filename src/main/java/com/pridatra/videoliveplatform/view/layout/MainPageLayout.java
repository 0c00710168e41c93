/*
 * A frame layout that, from every constructor, inflates its fixed internal layout as its own
 * children and adds no behavior of its own.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;

public class MainPageLayout extends FrameLayout {
    public MainPageLayout(Context context) {
        super(context);
        initView();
    }

    public MainPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public MainPageLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated views directly inside this frame.
        inflate(getContext(), R.layout.layout_main_page_internal, this);
    }
}
