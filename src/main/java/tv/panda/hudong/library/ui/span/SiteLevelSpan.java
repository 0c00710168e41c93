/*
 * Shows a level badge bitmap inline in chat at the emotion-icon height, keeping its aspect ratio.
 * The wrapping UrlDrawableGlide gets a wider box than the image, which leaves a gap after the
 * badge.
 */
package tv.panda.hudong.library.ui.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.UrlDrawableGlide;

public class SiteLevelSpan extends ImageSpan {
    private Context mContext;

    public SiteLevelSpan(Context context, Bitmap b) {
        super(context, b);
        mContext = context;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = super.getDrawable();

        int marginEnd = mContext.getResources().getDimensionPixelSize(R.dimen.chat_msg_lv_margin_end);
        int originalWidth = drawable.getIntrinsicWidth();
        int originalHeight = drawable.getIntrinsicHeight();

        UrlDrawableGlide urlDrawable = new UrlDrawableGlide();
        urlDrawable.setDrawable(drawable);

        int height = mContext.getResources().getDimensionPixelSize(R.dimen.cmt_emotion_height);
        // Integer aspect-ratio scaling, for example 60x30 at height 20 gives width 40.
        int width = (originalWidth*height)/originalHeight;
        drawable.setBounds(0, 0, width, height);
        // ImageSpan takes its advance from these outer bounds, so marginEnd becomes empty space
        // after the badge. The inner drawable keeps its unpadded size.
        urlDrawable.setBounds(0, 0, width+marginEnd, height);

        return urlDrawable;
    }
}
