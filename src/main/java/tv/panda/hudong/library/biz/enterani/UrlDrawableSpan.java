/*
 * Draws a network image inside text as an ImageSpan. getDrawable sizes a UrlDrawableGlide wrapper
 * and starts a Glide load into a UrlDrawableTarget, which fills the wrapper and redraws the host
 * TextView once the image arrives. draw keeps one wrapper via getCachedDrawable and paints its
 * content centered on the text line, drawing nothing while that content is null.
 */
package tv.panda.hudong.library.biz.enterani;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.UrlUtil;

public class UrlDrawableSpan extends ImageSpan {

    protected Context mContext;
    protected String imgUrl;
    protected TextView textView;
    private UrlDrawableGlide urlDrawable;
    private int height;
    private int width;

    public UrlDrawableSpan(Context mContext, int resourceId, String imgUrl,TextView textView) {
        super(mContext, resourceId, ALIGN_BASELINE);
        this.mContext = mContext;
        this.imgUrl = imgUrl;
        this.textView = textView;
        // The other constructor takes an explicit pixel height instead of this dimension.
        height = this.mContext.getResources().getDimensionPixelSize(R.dimen.hd_hero_ic_height);
    }

    public UrlDrawableSpan(Context mContext, int resourceId, String imgUrl,int height,TextView textView) {
        super(mContext, resourceId, ALIGN_BASELINE);
        this.mContext = mContext;
        this.imgUrl = imgUrl;
        this.textView = textView;
        this.height = height;
    }

    /**
     * 防止多次加载重叠
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        if (drawable != null) {
            canvas.save();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centers the drawable on the text midpoint: y 100, ascent -30 and descent 10 give
            // 100+10-20=90, so a 24 px drawable gets transY 78.
            int transY = y + fontMetrics.descent - ((fontMetrics.descent - fontMetrics.ascent) / 2) - ((drawable.getBounds().bottom - drawable.getBounds().top) / 2);
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }


    @Override
    public Drawable getDrawable() {
        System.out.println("Downloading from: " + this.imgUrl);
        UrlDrawableGlide drawable = new UrlDrawableGlide();

        int[] size = UrlUtil.getSize(imgUrl);
        float imgScale  = 5f / 3f;
        // size[0] is treated as width and size[1] as height; if either is 0 the ratio stays 5/3,
        // so a 30 px height gives a width of 50.
        if (size[0] != 0 && size[1] != 0) {
            imgScale = (1f * size[0] / size[1]) * 1f;
        }
        this.width = (int)(this.height * imgScale);
        drawable.setBounds(0, 0, width, height);
        // Glide keeps its request in the view tag; clearing it keeps this load from cancelling an
        // earlier span's load on the same TextView.
        textView.setTag(null);
        Glide.with(mContext.getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new UrlDrawableTarget(textView, drawable));
        return drawable;
    }

    private Drawable getCachedDrawable() {
        if (urlDrawable == null) {
            Drawable drawable = getDrawable();
            if (drawable instanceof UrlDrawableGlide) {
                urlDrawable = (UrlDrawableGlide) drawable;
            }
        }
        return urlDrawable != null ? urlDrawable.getDrawable() : null;
    }
}
