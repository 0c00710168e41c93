/*
 * Detects taps on a TextView's right compound drawable by comparing the touch x with the
 * drawable's left edge. Constructing it registers it as the view's touch listener, replacing any
 * earlier one. A DOWN inside that area is consumed and clears clickArmed. An UP inside the area
 * fires the callback only while clickArmed is false, and any UP that doesn't fire sets it true.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DrawableClickListener implements View.OnTouchListener {
    private TextView textView;
    private boolean clickArmed = false;
    private OnDrawableClickListener listener;

    @SuppressLint("ClickableViewAccessibility")
    public DrawableClickListener(TextView textView) {
        this.textView = textView;
        this.textView.setOnTouchListener(this);
    }

    public void setOnDrawableClickListener(OnDrawableClickListener listener) {
        this.listener = listener;
    }

    public interface OnDrawableClickListener {
        /**
         * 点击TextView的drawable回调
         *
         * @param v TextView
         */
        void onDrawableClick(View v);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Drawable[] drawables = textView.getCompoundDrawables();
        // Index 2 is the right drawable in the left, top, right, bottom order, and is null when
        // none is set.
        Drawable drawable = drawables[2];

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null && drawable != null) {
                    int w = drawable.getBounds().width();
                    // Example: width 300, right padding 10 and drawable width 40 give xLeft 250,
                    // so touches at x >= 250 count.
                    int xLeft = textView.getWidth() - textView.getPaddingRight() - w;
                    if (event.getX() >= xLeft) {
                        clickArmed = false;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawable != null) {
                    int w = drawable.getBounds().width();
                    int xLeft = textView.getWidth() - textView.getPaddingRight() - w;
                    if (event.getX() >= xLeft) {
                        if (!clickArmed && listener != null) {
                            listener.onDrawableClick(textView);
                            return true;
                        }
                    }
                }
                clickArmed = true;
                break;
        }
        return false;
    }
}
