package tv.panda.uikit.views.ratiolayout.layout;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;
import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.RatioLayoutHelper;
import tv.panda.uikit.views.ratiolayout.RatioView;

/**
 * 支持一定宽高比的FrameLayout
 */
public class RatioFrameLayout extends FrameLayout implements RatioView {
    /**
     * Null after the Context-only constructor, leaving measuring untouched and setRatio without
     * effect.
     */
    private RatioLayoutHelper ratioHelper;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratioHelper = RatioLayoutHelper.create(this, attrs);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratioHelper = RatioLayoutHelper.create(this, attrs, defStyleAttr);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ratioHelper = RatioLayoutHelper.create(this, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replacing the specs with the helper's EXACTLY values makes the layout measure itself at
        // the ratio size.
        if (ratioHelper != null) {
            ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);
            widthMeasureSpec = ratioHelper.getWidthMeasureSpec();
            heightMeasureSpec = ratioHelper.getHeightMeasureSpec();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setDelegateMeasuredDimension(int measuredWidth, int measuredHeight) {
        // Only read back by the helper; super.onMeasure sets the final size afterwards.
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
        // No effect when ratioHelper is null.
        if (ratioHelper != null) {
            ratioHelper.setRatio(datumMode, widthRatio, heightRatio);
        }
    }

}
