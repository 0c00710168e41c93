package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * An icon button whose image can be tinted with a colour (a praised "like" shows in the accent
 * colour).
 */
public class CustomStyleShapeColor extends ImageView {

    public CustomStyleShapeColor(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(int resId) {
        setImageResource(resId);
        clearColorFilter();
    }

    public void setImage(int resId, String color) {
        setImageResource(resId);
        setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
    }
}
