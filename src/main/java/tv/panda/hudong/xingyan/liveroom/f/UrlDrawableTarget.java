/*
 * Receives the image Glide loaded for a TextView, sizes it to the bounds already set on the shared
 * DrawableWrapper, swaps it in as the wrapped drawable and asks the TextView to redraw. The span
 * that drew a placeholder then draws the real image.
 */
package tv.panda.hudong.xingyan.liveroom.f;

import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Desc: 图片异步加载完成后，替换包装的drawable并重绘TextView
 */
public class UrlDrawableTarget extends ViewTarget<TextView, GlideDrawable> {
    private final DrawableWrapper drawableWrapper;

    public UrlDrawableTarget(TextView textView, DrawableWrapper drawableWrapper) {
        super(textView);
        this.drawableWrapper = drawableWrapper;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        applyResource(resource, glideAnimation);
    }

    public void applyResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
        // Scales the loaded image to the box already computed on the wrapper, ignoring the image's
        // own size.
        resource.setBounds(0, 0, drawableWrapper.getBounds().width(), drawableWrapper.getBounds().height());
        drawableWrapper.setBounds(0, 0, drawableWrapper.getBounds().width(), drawableWrapper.getBounds().height());
        //更新drawable
        drawableWrapper.setWrappedDrawable(resource);
        //让textView重新绘制，显示加载好的图片
        TextView textView = getView();
        textView.postInvalidate();
    }
}
