/*
 * View whose height is the system status bar height. The height is looked up by reflection as the
 * "status_bar_height" field of com.android.internal.R$dimen and resolved through getResources. If
 * anything in that lookup throws, the height stays 0 and the view measures normally instead.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 动态获取状态栏高度的基础View
 */

public class TitleBarFrameLayout extends View
{

    public TitleBarFrameLayout(Context context)
    {
        super(context);
    }

    public TitleBarFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TitleBarFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Runs on every measure. Each failure (missing class, field or resource) is caught, so the
     * method never throws and returns 0 on failure.
     */
    private int getStatusBarHeight()
    {
        int statusBarHeight = 0;
        try
        {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj)
                    .toString());
            // The reflected field holds a resource id. getDimensionPixelSize turns it into whole
            // pixels for this device.
            statusBarHeight = getResources().getDimensionPixelSize(x);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int statusHeight = getStatusBarHeight();
        if (statusHeight > 0)
        {
            // The width comes from the parent's spec size whatever its mode, and the height is
            // forced to the status bar height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), statusHeight);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
