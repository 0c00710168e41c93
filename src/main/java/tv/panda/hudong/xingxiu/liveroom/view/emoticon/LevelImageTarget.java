/*
 * Glide target that hands a downloaded image to a DelegateDrawable placeholder, stretching it to
 * the placeholder's existing bounds, then asks the TextView to redraw.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class LevelImageTarget extends ViewTarget<TextView, GlideDrawable> {

    private final DelegateDrawable levelDrawable;

    public LevelImageTarget(TextView view, DelegateDrawable levelDrawable) {
        super(view);
        this.levelDrawable = levelDrawable;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        int w = levelDrawable.getBounds().width();
        int h = levelDrawable.getBounds().height();
        resource.setBounds(0, 0, w, h);
        levelDrawable.setBounds(0, 0, w, h);
        levelDrawable.setDrawable(resource);
        // postInvalidate schedules the redraw for the view's next frame and works from any thread.
        getView().postInvalidate();
    }
}
