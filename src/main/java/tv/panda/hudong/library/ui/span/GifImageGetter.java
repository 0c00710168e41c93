/*
 * Loads animated GIFs from the app's assets for Html-style image lookup and keeps them animating
 * inside one TextView. get reuses the getter stored in the view's tag, or creates one and stores
 * it there. Each GIF it creates uses this getter as its callback. Each frame invalidation then
 * posts a redraw of that TextView.
 */
package tv.panda.hudong.library.ui.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class GifImageGetter implements Drawable.Callback,Html.ImageGetter{
    private final Context mContext;
    private final TextView mTextView;//显示gif图片的文字view
    private GifImageGetter(Context context,TextView textView){
        mContext=context;
        mTextView=textView;
    }
    public static GifImageGetter get(Context context,TextView textView){
        Object tag=textView.getTag();
        // The tag holds the getter. Any other tag object on the view is replaced on the first
        // call, and the tag also keeps the getter reachable while the view holds it.
        if (tag!=null&&tag instanceof GifImageGetter) {
            return (GifImageGetter)tag;
        }
        GifImageGetter getter=new GifImageGetter(context,textView);
        textView.setTag(getter);
        return getter;
    }

    @Override
    public Drawable getDrawable(String source) {
        GifDrawable gif=null;
        try {
            // The source is an asset path. If opening it throws IOException, the trace is printed
            // and null is returned.
            gif = new GifDrawable(mContext.getAssets(), source);
            gif.setCallback(this);
            // A loop count of 0 makes the GIF repeat forever.
            gif.setLoopCount(0);
            gif.start();
        }catch (IOException e){
            e.printStackTrace();
        }
        return gif;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // postInvalidate can be called from any thread and redraws the whole view to show the new
        // frame.
        mTextView.postInvalidate();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

    }
}
