/*
 * Stands in for a drawable that may arrive later: it draws, fades and filters whatever inner
 * drawable is set, and does nothing while none is. It registers itself as the inner drawable's
 * callback and forwards invalidate and schedule calls to its own callback, so an animated or
 * late-loaded inner drawable can still redraw the hosting view. Bounds are not passed down, so
 * callers size the wrapper and the inner drawable separately.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class DelegateDrawable extends Drawable implements Drawable.Callback {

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
        // 0 equals PixelFormat.UNKNOWN, reported while no drawable is set.
        return drawable != null ? drawable.getOpacity() : 0;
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

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Detaches the old drawable's callback first so it can no longer invalidate through this
     * wrapper; the new drawable must not be null.
     */
    public void setDrawable(Drawable drawable) {
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }
        drawable.setCallback(this);
        this.drawable = drawable;
    }
}
