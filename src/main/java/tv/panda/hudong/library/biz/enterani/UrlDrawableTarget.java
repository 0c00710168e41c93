package tv.panda.hudong.library.biz.enterani;

import android.widget.TextView;

import com.bumptech.glide.f.a.c_2;
import com.bumptech.glide.f.b.l;
import com.bumptech.glide.load.resource.b.b_2;

/**
 * Receives the loaded image for a UrlDrawableGlide and repaints the TextView that hosts the span.
 */
public class UrlDrawableTarget extends l<TextView, b_2> {

    private final UrlDrawableGlide mDrawable;

    public UrlDrawableTarget(TextView view, UrlDrawableGlide drawable) {
        super(view);
        mDrawable = drawable;
    }

    @Override
    public void onResourceReady(b_2 resource,
                                c_2<? super b_2> glideAnimation) {
        // Bounds are read before being assigned, so the size chosen by the span wins over the
        // image's own size.
        int width = mDrawable.getBounds().width();
        int height = mDrawable.getBounds().height();
        resource.setBounds(0, 0, width, height);
        mDrawable.setBounds(0, 0, width, height);
        mDrawable.setDrawable(resource);
        // redraw the image by invalidating the container
        this.getView().postInvalidate();
    }
}
