package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The promoted ("spread") room card of the main page lists: a room card bound like any other.
 */
public class AdsLiveItemLayout extends BaseLiveItemLayout {

    public AdsLiveItemLayout(Context context) {
        super(context);
    }

    public AdsLiveItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
