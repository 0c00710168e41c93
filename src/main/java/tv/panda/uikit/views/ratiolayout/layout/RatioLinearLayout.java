/*
 * A LinearLayout whose measured size can follow an aspect ratio through RatioLayoutHelper. The
 * helper is built only by the constructors that take attributes. onMeasure lets it replace the
 * specs before the base layout measures its children. setDelegateMeasuredDimension exposes
 * setMeasuredDimension so the helper can read back the base side.
 */
package tv.panda.uikit.views.ratiolayout.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import tv.panda.uikit.views.foreground.ForegroundLinearLayout;
import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.RatioLayoutHelper;
import tv.panda.uikit.views.ratiolayout.RatioView;

/**
 * 支持一定宽高比的LinearLayout
 */
public class RatioLinearLayout extends ForegroundLinearLayout implements RatioView {
    private RatioLayoutHelper ratioHelper;

    public RatioLinearLayout(Context context) {
        // No helper is created here, so ratio sizing and setRatio are inactive for this instance.
        super(context);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratioHelper = RatioLayoutHelper.create(this, attrs);
    }

    @TargetApi(11)
    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratioHelper = RatioLayoutHelper.create(this, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioHelper != null) {
            // The specs become EXACTLY with the ratio-derived size, or stay as given when no ratio
            // is configured.
            ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = ratioHelper.getWidthMeasureSpec();
            heightMeasureSpec = ratioHelper.getHeightMeasureSpec();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setDelegateMeasuredDimension(int measuredWidth, int measuredHeight) {
        // This temporary measured size is overwritten by super.onMeasure.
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
