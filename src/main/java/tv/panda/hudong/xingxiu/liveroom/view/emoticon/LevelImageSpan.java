/*
 * Shows a level image from a URL inside text, with a bundled default until the download finishes.
 * getDrawable builds a DelegateDrawable placeholder sized from the image height dimension and the
 * URL's size ratio. It then asks Glide to load the URL into it through LevelImageTarget, which
 * fills it and redraws the TextView. draw uses resolveLevelDrawable, which keeps the first
 * placeholder it obtains and shows the default level drawable at the same size while that
 * placeholder is still empty.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tv.panda.hudong.library.utils.UrlUtil;
import tv.panda.hudong.xingxiu.R;

/**
 * 等级spanable
 */
public class LevelImageSpan extends ImageSpan implements SpanRange {

    protected Context context;
    protected String url;
    protected TextView textView;
    private DelegateDrawable levelDrawable;
    private int width;
    private int height;
    private int spanStart;
    private int spanEnd;

    /**
     * Leaves spanStart and spanEnd at 0.
     */
    public LevelImageSpan(Context context, int resourceId, String url, TextView textView) {
        super(context, resourceId, DynamicDrawableSpan.ALIGN_BOTTOM);
        this.context = context;
        this.url = url;
        this.textView = textView;
    }

    public LevelImageSpan(Context context, int resourceId, String url, TextView textView, int spanStart, int spanEnd) {
        super(context, resourceId, DynamicDrawableSpan.ALIGN_BOTTOM);
        this.context = context;
        this.url = url;
        this.textView = textView;
        this.spanStart = spanStart;
        this.spanEnd = spanEnd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable b = resolveLevelDrawable();
        if (b != null) {
            canvas.save();

            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // y为文字baseline的位置
            int transY = y + pfm.descent - (pfm.descent - pfm.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public Drawable getDrawable() {
        Drawable d = null;
        System.out.println("Downloading from: " + url);
        height = context.getResources().getDimensionPixelSize(R.dimen.cmt_img_height);
        DelegateDrawable dl = new DelegateDrawable();
        d = dl;
        int[] sizes = UrlUtil.getSize(url);
        // Uses the first two values from UrlUtil.getSize as width and height; if either is 0, the
        // ratio falls back to about 5:3. For example, 50 by 30 with height 30 gives width 50.
        float ratio = sizes[0] != 0 && sizes[1] != 0 ? sizes[0] * 1F / sizes[1] * 1F : 1.6666666F;
        width = (int) (ratio * height);
        d.setBounds(0, 0, width, height);
        // Glide's view target keeps its request in the view tag; clearing it stops this load from
        // cancelling an earlier load into the same TextView.
        textView.setTag(null);
        Glide.with(context.getApplicationContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new LevelImageTarget(textView, dl));
        return d;
    }

    private Drawable resolveLevelDrawable() {
        // Caches the first placeholder so later draws do not start new downloads.
        if (levelDrawable == null) {
            Drawable drawable = getDrawable();
            if (drawable instanceof DelegateDrawable) {
                levelDrawable = (DelegateDrawable) drawable;
            }
        }
        Drawable b = null;
        if (levelDrawable != null) {
            b = levelDrawable.getDrawable();
            if (b == null) {
                b = context.getResources().getDrawable(R.drawable.xy_user_info_user_default_level);
                b.setBounds(0, 0, width, height);
            }
        }
        return b;
    }

    @Override
    public int getStart() {
        return spanStart;
    }

    @Override
    public int getEnd() {
        return spanEnd;
    }
}
