package tv.panda.live.panda.sticker;

import android.graphics.drawable.ColorDrawable;

/**
 * A solid-colour list divider. A plain ColorDrawable has no intrinsic size, so DividerItemDecoration
 * would draw it with no height; this one reports the size given through setBounds.
 */
public class DividerDrawable extends ColorDrawable {

    public DividerDrawable(int color) {
        super(color);
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }
}
