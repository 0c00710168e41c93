package imaging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import imaging.core.b_2;
import imaging.core.d;

/**
 * Stand-in for the sticker editor's canvas (imaging.view.IMGView; the editor library is not
 * served): holds the stickers as children in the order they were added. A restored sticker goes
 * to its stored place, scale and rotation; a new one starts in the middle.
 */
public class IMGView extends FrameLayout {

    private View.OnClickListener callbackListener;

    public IMGView(Context context) {
        super(context);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Taps on any sticker go to this listener; null stops them. */
    public void setCallbackListener(View.OnClickListener listener) {
        callbackListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }

    /** Adds a text sticker. */
    public IMGStickerTextView a(d text) {
        IMGStickerTextView sticker = new IMGStickerTextView(getContext());
        sticker.setText(text);
        add(sticker, text.restored, text.x, text.y, text.scale, text.rotation);
        return sticker;
    }

    /** Adds an image sticker. */
    public IMGStickerImageView a(b_2 image, Bitmap bitmap) {
        IMGStickerImageView sticker = new IMGStickerImageView(getContext(), bitmap);
        add(sticker, image.restored, image.x, image.y, image.scaleX, image.rotation);
        return sticker;
    }

    /** The sticker's index among the children, -1 if it is not one. */
    public int a(View sticker) {
        return indexOfChild(sticker);
    }

    /** Redraws the canvas. */
    public void c() {
        invalidate();
    }

    private void add(IMGStickerView sticker, boolean restored, float x, float y, float scale, float rotation) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                restored ? Gravity.TOP | Gravity.START : Gravity.CENTER);
        addView(sticker, params);
        if (restored) {
            sticker.place(x, y, scale, rotation);
        }
        sticker.setOnClickListener(callbackListener);
    }
}
