package imaging.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import imaging.core.sticker.a_2;

/**
 * Stand-in for the sticker editor's sticker view (imaging.view.IMGStickerView; the editor library
 * is not served): one sticker placed on an IMGView, with a scale, a rotation and a frame. c()
 * selects it, e() redraws it.
 */
public abstract class IMGStickerView extends FrameLayout implements a_2 {

    private float scale = 1f;
    private View contentView;

    public IMGStickerView(Context context) {
        super(context);
    }

    protected void setContentView(View view) {
        removeAllViews();
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public View getContentView() {
        return contentView;
    }

    public float getScale() {
        return scale;
    }

    void place(float x, float y, float scale, float rotation) {
        this.scale = scale <= 0 ? 1f : scale;
        setX(x);
        setY(y);
        setScaleX(this.scale);
        setScaleY(this.scale);
        setRotation(rotation);
    }

    /** The sticker's area in the parent: its position and its size. */
    public RectF getFrame() {
        return new RectF(getX(), getY(), getX() + getWidth(), getY() + getHeight());
    }

    /** Selects this sticker and clears the selection of the others (their order stays). */
    public void c() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setSelected(false);
            }
        }
        setSelected(true);
    }

    /** Redraws the sticker. */
    public void e() {
        invalidate();
    }
}
