/*
 * Draws a banner placeholder: an optional solid fill color under a resource drawable centered at
 * its intrinsic size within this drawable's bounds.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class BannerBackgroundDrawable extends Drawable {
    private Drawable background;
    private boolean dirty = false;
    private Context context;
    private String color = "";

    public BannerBackgroundDrawable(Context context, int bgId, String color) {
        this.context = context;
        this.color = color;
        background = context.getResources().getDrawable(bgId);
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null && getBounds() != null) {
            if (!TextUtils.isEmpty(this.color)) {
                try {
                    // A color string that cannot be parsed is swallowed by the catch, so only the
                    // centered drawable is painted.
                    int cc = Color.parseColor(color);
                    canvas.drawColor(cc);
                } catch (Exception e) {
                }
            }
            // Centering offsets: with bounds 400 wide and a 100-wide drawable, l is (400 - 100) /
            // 2 = 150; a drawable larger than the bounds gets a negative offset and extends past
            // both sides equally.
            int l = (getBounds().width() - background.getIntrinsicWidth()) / 2;
            int t = (getBounds().height() - background.getIntrinsicHeight()) / 2;
            background.setBounds(l, t, l + background.getIntrinsicWidth(), t + background.getIntrinsicHeight());
            background.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
