/*
 * Image span for a level icon that is resized to the fixed hd_hero_ic_height dimension while
 * keeping its aspect ratio, then wrapped in a UrlDrawableGlide with the same bounds and aligned to
 * the text bottom.
 */
package tv.panda.hudong.library.biz.enterani;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import tv.panda.hudong.library.R;

/**
 * Des : 等级 ImageSpan 设置 icon能自适应
 */
public class LvSpan extends ImageSpan {
    private Context mContext;

    public LvSpan(Context context, int resourceId) {
        super(context, resourceId, ALIGN_BOTTOM);
        mContext = context;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();
        // Width follows the height: a 60x20 icon has ratio 3, so a 16 px height gives a 48 px
        // width.
        float scaleX = (float) drawable.getIntrinsicWidth()
                / (float) drawable.getIntrinsicHeight();
        UrlDrawableGlide urlDrawable = new UrlDrawableGlide();
        urlDrawable.setDrawable(drawable);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.hd_hero_ic_height);
        int width = (int) (height * scaleX);
        drawable.setBounds(0, 0, width, height);
        urlDrawable.setBounds(0, 0, width, height);
        return urlDrawable;
    }
}
