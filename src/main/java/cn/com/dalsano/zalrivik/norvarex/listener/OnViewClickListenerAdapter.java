/*
 * Adapts a LegacyClickCallback to ClickListener<WidgetInfo> by forwarding only the clicked
 * widget's URL.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import android.support.annotation.NonNull;

import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.LegacyClickCallback;

public class OnViewClickListenerAdapter implements ClickListener<WidgetInfo> {


    private LegacyClickCallback mOnViewClickListener;

    public OnViewClickListenerAdapter(LegacyClickCallback onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    @Override
    public void onClick(@NonNull WidgetInfo widgetInfo) {
        // The callback may be null at construction, in which case clicks are ignored instead of
        // throwing.
        if (mOnViewClickListener != null) {
            mOnViewClickListener.onClick(widgetInfo.getUrl());
        }
    }
}
