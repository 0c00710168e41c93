/*
 * Stand-in for ijkplayer's widget.media.MeasureHelper: the size a render view measured for its video.
 */
package tv.danmaku.ijk.media.player.widget.media;

public final class MeasureHelper {
    private int measuredWidth;
    private int measuredHeight;
    private int aspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** No video size is known (nothing is decoded), so the view takes the size its parent offers. */
    void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
