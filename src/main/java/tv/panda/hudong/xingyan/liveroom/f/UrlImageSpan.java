/*
 * Shows a network image inside text. It sizes a box from the URL's reported dimensions, starts a
 * Glide load that fills a DrawableWrapper when it completes, and draws a placeholder until then.
 * The first draw calls resolveDrawable, which gets the wrapper from getDrawable and keeps it.
 * getDrawable starts the load into a UrlDrawableTarget, which later swaps the image into the
 * wrapper and invalidates the TextView. draw centers whichever drawable is current on the line's
 * font box.
 */
package tv.panda.hudong.xingyan.liveroom.f;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import tv.panda.hudong.library.utils.UrlUtil;
import tv.panda.hudong.xingyan.R;

/**
 * Desc: 加载网络图片的 span
 */
public class UrlImageSpan extends ImageSpan implements SpanRange {

    protected String url;
    protected TextView textView;
    protected Context context;
    private DrawableWrapper drawableWrapper;
    private int height;
    private int width;
    private int startOffset;
    /**
     * Set only by the six-argument constructor; otherwise SpanRange reports 0 for both.
     */
    private int endOffset;

    public UrlImageSpan(Context context, int drawable, String url, TextView textView) {
        super(context, drawable, ALIGN_BOTTOM);
        this.context = context;
        this.url = url;
        this.textView = textView;
    }

    public UrlImageSpan(Context context, int drawable, String url, TextView textView, int start, int end) {
        super(context, drawable, ALIGN_BOTTOM);
        this.context = context;
        this.url = url;
        this.textView = textView;
        this.startOffset = start;
        this.endOffset = end;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = resolveDrawable();
        if (drawable != null) {
            canvas.save();
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            int fontHeight = metricsInt.descent - metricsInt.ascent;
            // Middle of the font's ascent-to-descent box. With ascent -30 and descent 10,
            // fontHeight is 40 and centerY is y - 10, so a 50 px drawable is translated to y - 35.
            int centerY = y + metricsInt.descent - fontHeight / 2;
            int transY = centerY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public Drawable getDrawable() {
        System.out.println("Downloading from: " + url);
        height = context.getResources().getDimensionPixelSize(R.dimen.cmt_img_height);
        // This local shadows the field, so each call builds and loads a new wrapper; only
        // resolveDrawable stores one in the field.
        DrawableWrapper drawableWrapper = new DrawableWrapper();
        int[] size = UrlUtil.getSize(url);
        float widthRatio = 5.0f / 3.0f;
        // If either dimension is 0 the 5:3 default is kept. For example, a size of {200, 100}
        // gives a ratio of 2.0, so a 60 px height yields a width of 120.
        if (size[0] != 0 && size[1] != 0) {
            widthRatio = size[0] * 1.0f / size[1] * 1.0f;
        }
        width = (int) (widthRatio * height);
        Log.i("UrlDrawableSpan", "width:" + width + ", height:" + height);
        drawableWrapper.setBounds(0, 0, width, height);
        // With the tag cleared, Glide finds no earlier request on this TextView to cancel, so
        // loads started by several spans in the same view all run.
        textView.setTag(null);//清除 TextView 上的 tag，Glide 用它记录请求
        Glide.with(context.getApplicationContext())
                .load(url)
                .listener(listener)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存策略
                .into(new UrlDrawableTarget(textView, drawableWrapper));
        return drawableWrapper;
    }

    private Drawable resolveDrawable() {
        if (drawableWrapper == null) {
            Drawable drawable = getDrawable();
            if (drawable instanceof DrawableWrapper) {
                drawableWrapper = (DrawableWrapper) drawable;
            }
        }
        Drawable realDrawable = null;
        if (drawableWrapper != null) {
            realDrawable = drawableWrapper.getWrappedDrawable();
            if (realDrawable == null) {
                // Until the load finishes, the placeholder is fetched from resources and sized to
                // the same box on every draw.
                realDrawable = context.getResources().getDrawable(R.drawable.xy_user_info_user_default_level);
                realDrawable.setBounds(0, 0, width, height);
            }
        }
        return realDrawable;
    }

    private RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
            Log.i("UrlDrawableSpan", "onException, model:" + model);
            if (null != e) {
                e.printStackTrace();
            }
            // Returning false lets Glide go on to notify the target as usual.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            Log.i("UrlDrawableSpan", "onResourceReady, model:" + model);
            return false;
        }
    };

    @Override
    public int getStart() {
        return startOffset;
    }

    @Override
    public int getEnd() {
        return endOffset;
    }
}
