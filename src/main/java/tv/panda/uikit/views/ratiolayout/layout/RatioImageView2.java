/*
 * An image view whose measured size can follow an aspect ratio, computed by RatioLayoutHelper. The
 * constructors that take attributes build the helper from XML attributes. The context-only
 * constructor leaves the helper null, so measuring is unchanged and setRatio does nothing.
 * onMeasure lets the helper rewrite the specs before the base class measures.
 */
package tv.panda.uikit.views.ratiolayout.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import tv.panda.uikit.views.foreground.ForegroundImageView2;
import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.RatioLayoutHelper;
import tv.panda.uikit.views.ratiolayout.RatioView;

/**
 * 支持一定宽高比的imageview
 */

public class RatioImageView2 extends ForegroundImageView2 implements RatioView {

    private RatioLayoutHelper ratioHelper;

    public RatioImageView2(Context context) {
        // No helper is created here, so instances built in code without attributes have no ratio
        // support.
        super(context);
    }

    public RatioImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratioHelper = RatioLayoutHelper.create(this, attrs);
    }

    public RatioImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratioHelper = RatioLayoutHelper.create(this, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RatioImageView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ratioHelper = RatioLayoutHelper.create(this, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper returns the original specs when no ratio is configured. Otherwise it returns
        // EXACTLY specs for the ratio-derived size.
        if (ratioHelper != null) {
            ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = ratioHelper.getWidthMeasureSpec();
            heightMeasureSpec = ratioHelper.getHeightMeasureSpec();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setDelegateMeasuredDimension(int measuredWidth, int measuredHeight) {
        // The helper uses this for a temporary measurement. super.onMeasure later replaces it with
        // the final size.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * 设置宽高比
     *
     * @param datumMode   比例基准
     * @param widthRatio  宽度比
     * @param heightRatio 高度比
     */
    public void setRatio(RatioDatumMode datumMode, float widthRatio, float heightRatio) {
        // When the helper is null, the call is silently ignored.
        if (ratioHelper != null) {
            ratioHelper.setRatio(datumMode, widthRatio, heightRatio);
        }
    }

}
