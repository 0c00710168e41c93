/*
 * Stand-in for ijkplayer's widget.media.TextureRenderView: a TextureView that the video would be drawn on.
 */
package tv.danmaku.ijk.media.player.widget.media;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class TextureRenderView extends TextureView implements IRenderView {
    private final MeasureHelper measureHelper = new MeasureHelper();

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    MeasureHelper getMeasureHelper() {
        return measureHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }
}
