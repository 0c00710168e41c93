/*
 * Holds a replaceable inner drawable and passes drawing, alpha, color filter and opacity on to it,
 * so a span can hand out one stable object whose content is swapped later. setWrappedDrawable
 * makes the wrapper the inner drawable's callback, and the three callback methods pass its redraw
 * and scheduling requests on to the callback set on the wrapper. Bounds are not passed on, so
 * callers set the inner drawable's bounds themselves.
 */
package tv.panda.hudong.xingyan.liveroom.f;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 包一层drawableWrapper，便于动态加载一张默认图片
 */

public class DrawableWrapper extends Drawable implements Drawable.Callback {

    /**
     * Null until setWrappedDrawable is called; until then the delegating methods do nothing and
     * getOpacity reports UNKNOWN.
     */
    private Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (drawable != null) {
            drawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : PixelFormat.UNKNOWN;
    }

    public void setWrappedDrawable(Drawable drawable) {
        if (this.drawable != null) {
            this.drawable.setCallback(null);//清除原来的drawable的回调
        }
        drawable.setCallback(this);//被包装drawable的重绘请求经由本对象转发
        this.drawable = drawable;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (getCallback() != null) {
            getCallback().invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (getCallback() != null) {
            getCallback().scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (getCallback() != null) {
            getCallback().unscheduleDrawable(who, what);
        }
    }

    public Drawable getWrappedDrawable() {
        return drawable;
    }
}
