package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;

import pl.droidsonroids.gif.GifDrawable;

/**
 * One getter per view, stored in the view's tag. Every GIF frame it loads redraws that view.
 */
public class GifImageGetter implements Drawable.Callback, Html.ImageGetter {

    private final Context context;
    private final View view;

    private GifImageGetter(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Any tag that is not a getter is replaced, so the view's tag cannot be used for anything
     * else.
     */
    public static GifImageGetter getOrCreate(Context context, View view) {
        Object tag = view.getTag();
        GifImageGetter getter;
        if (tag == null || !(tag instanceof GifImageGetter)) {
            getter = new GifImageGetter(context, view);
            view.setTag(getter);
        } else {
            getter = (GifImageGetter) tag;
        }
        return getter;
    }

    @Override
    public Drawable getDrawable(String emotionSource) {
        GifDrawable drawable;
        try {
            drawable = new GifDrawable(context.getAssets(), emotionSource);
            drawable.setCallback(this);
            drawable.setLoopCount(0);
            drawable.start();
        } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // postInvalidate queues a redraw of the view and may be called from any thread.
        view.postInvalidate();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
    }
}
