/*
 * Measures like CropImageView, except that the incoming measure specs first pass through a
 * RatioLayoutHelper, which rewrites them to a ratio. The ratio comes from the attributes or from
 * setRatio. The context-only constructor creates no helper. In that case onMeasure passes the
 * specs through unchanged and setRatio does nothing.
 */
package tv.panda.uikit.views.cropimageview;

import android.content.Context;
import android.util.AttributeSet;

import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.RatioLayoutHelper;
import tv.panda.uikit.views.ratiolayout.RatioView;

public class RatioCropImageView extends CropImageView implements RatioView {

    private RatioLayoutHelper ratioHelper;

    public RatioCropImageView(Context context) {
        super(context);
    }

    public RatioCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratioHelper = RatioLayoutHelper.create(this, attrs);
    }

    public RatioCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ratioHelper = RatioLayoutHelper.create(this, attrs, defStyle);
    }

    public RatioCropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ratioHelper = RatioLayoutHelper.create(this, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioHelper != null) {
            // The helper measures first, and its rewritten width and height specs then replace the
            // originals before the normal ImageView measurement runs.
            ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = ratioHelper.getWidthMeasureSpec();
            heightMeasureSpec = ratioHelper.getHeightMeasureSpec();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setDelegateMeasuredDimension(int width, int height) {
        // Exposes the protected setMeasuredDimension through the RatioView interface, so code
        // holding only a RatioView can set the measured size.
        setMeasuredDimension(width, height);
    }

    public void setRatio(RatioDatumMode ratioDatumMode, float datumWidth, float datumHeight) {
        if (ratioHelper != null) {
            ratioHelper.setRatio(ratioDatumMode, datumWidth, datumHeight);
        }
    }

}
