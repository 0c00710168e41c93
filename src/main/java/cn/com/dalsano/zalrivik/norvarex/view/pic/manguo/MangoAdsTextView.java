/*
 * Draws a small "广告" (advertisement) label: grey centered text with 7dp side padding on a rounded,
 * half-transparent dark background built in code.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import cn.com.norvarex.common.utils.UiUtils;

public class MangoAdsTextView extends TextView {

    private final Context mContext;

    public MangoAdsTextView(Context context) {
        super(context);
        mContext = context;
        this.setBackgroundDrawable(getAdsBg());
        addText();
        setGravity(Gravity.CENTER);
        setPadding(UiUtils.dpToPx(context, 7), 0, UiUtils.dpToPx(context, 7), 0);
    }

    private void addText() {
        // Screens whose oriented width is 480 or less get 8sp text; wider ones get 10sp.
        if (UiUtils.getOrientedWidth(mContext) <= 480) {
            this.setTextSize(8);
        } else {
            this.setTextSize(10);
        }
        this.setTextColor(0xff9b9b9b);
        this.setText("广告");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private Drawable getAdsBg() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // setCornerRadius takes pixels, so the 4px rounding looks smaller on denser screens.
        gradientDrawable.setCornerRadius(4f);
        gradientDrawable.setColor(0x7d000000);
        return gradientDrawable;
    }
}
