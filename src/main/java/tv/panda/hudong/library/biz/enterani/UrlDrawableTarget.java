/*
 * Glide target that delivers a loaded image into a UrlDrawableGlide wrapper. The resource takes
 * the wrapper's existing bounds, so the span keeps the size it computed, and the host TextView is
 * invalidated so the span draws again.
 */
package tv.panda.hudong.library.biz.enterani;

import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class UrlDrawableTarget extends ViewTarget<TextView, GlideDrawable> {

    private final UrlDrawableGlide mDrawable;

    public UrlDrawableTarget(TextView view, UrlDrawableGlide drawable) {
        super(view);
        mDrawable = drawable;
    }

    @Override
    public void onResourceReady(GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> glideAnimation) {
        int width = mDrawable.getBounds().width();
        int height = mDrawable.getBounds().height();
        // Scales the image to the placeholder size rather than its own.
        resource.setBounds(0, 0, width, height);
        mDrawable.setBounds(0, 0, width, height);
        mDrawable.setDrawable(resource);
        // redraw the image by invalidating the container
        this.getView().postInvalidate();
    }
}
