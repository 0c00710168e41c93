/*
 * Shows a level badge bitmap as an inline image scaled to a fixed height from dimension resources,
 * keeping its aspect ratio and wrapping it in UrlDrawableGlide.
 */
package tv.panda.hudong.library.ui.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.UrlDrawableGlide;

public class EnterSiteLevelSpan extends ImageSpan {
    private Context mContext;

    public EnterSiteLevelSpan(Context context, Bitmap b) {
        super(context, b);
        mContext = context;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();

        UrlDrawableGlide urlDrawable = new UrlDrawableGlide();
        urlDrawable.setDrawable(drawable);

        int height = mContext.getResources().getDimensionPixelSize(R.dimen.xy_user_level_height);
        // Width follows the aspect ratio with integer division. A 60x30 bitmap at height 20 gives
        // 40, and 50x30 gives 33.
        int width = (originalWidth*height)/originalHeight;
        drawable.setBounds(0, 0, width, height);
        // ImageSpan sizes the span from the returned drawable's bounds, so these bounds decide the
        // space taken in the line.
        urlDrawable.setBounds(0, 0, width, height);

        return urlDrawable;
    }
}
