package tv.panda.uikit.views.foreground;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its foreground drawable (android:foreground) over the image.
 */
public class ForegroundImageView2 extends ImageView {

    public ForegroundImageView2(Context context) {
        super(context);
    }

    public ForegroundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ForegroundImageView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
