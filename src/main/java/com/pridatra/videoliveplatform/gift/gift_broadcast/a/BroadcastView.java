/*
 * Bundles one banner's inflated view with its measured width, an optional head image and display
 * bookkeeping, built by the banner classes in createView.
 */
package com.pridatra.videoliveplatform.gift.gift_broadcast.a;

import android.view.View;
import android.widget.ImageView;

/**
 * Description: 弹幕中的view所有内容
 */
public class BroadcastView {
    public View view;
    public int width;
    public ImageView headView;
    public long timestamp;
    /**
     * (1 << 30) - 1 = 1073741823; the constructor sets the same value again.
     */
    public int priority = (1 << 30) - 1;
    public boolean shown = false;

    public BroadcastView(View view, int width) {
        this.view = view;
        this.width = width;
        this.timestamp = 0;
        this.priority = (1 << 30) - 1;
        this.shown = false;
    }

    public BroadcastView(View view, int width, ImageView headView) {
        this(view, width);
        this.headView = headView;
    }

}
