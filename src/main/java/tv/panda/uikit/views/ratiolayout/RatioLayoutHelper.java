/*
 * Constrains a host view's measured size to a width-to-height ratio. The constructor reads the
 * base mode and the two ratio values from styled attributes. The host's onMeasure passes its
 * incoming specs to measure(), then reads the resulting specs back through the getters and hands
 * them to its own super.onMeasure. setRatio replaces the settings and triggers a new layout pass.
 * The getters return whatever the latest measure() call stored, so measure must run first in every
 * pass.
 */
package tv.panda.uikit.views.ratiolayout;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import tv.panda.uikit.R;

public final class RatioLayoutHelper<TARGET extends View & RatioView> {
    private final TARGET view;

    private RatioDatumMode datumMode;
    private float widthRatio = 0;
    private float heightRatio = 0;

    // 能够让target更改的measure spec都放在这里
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public static <TARGET extends View & RatioView> RatioLayoutHelper create(TARGET target, AttributeSet attrs) {
        return create(target, attrs, 0);
    }

    public static <TARGET extends View & RatioView> RatioLayoutHelper create(TARGET target, AttributeSet attrs, int defStyleAttr) {
        return create(target, attrs, defStyleAttr, 0);
    }

    public static <TARGET extends View & RatioView> RatioLayoutHelper create(TARGET target, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return new RatioLayoutHelper<>(target, attrs, defStyleAttr, defStyleRes);
    }

    private RatioLayoutHelper(TARGET target, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = target;
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.ViewSizeCalculate, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            // Attribute value 1 selects width as the base and 2 selects height. The default 0, or
            // any other value, leaves datumMode null, which turns off ratio sizing in measure.
            int datum = typedArray.getInt(R.styleable.ViewSizeCalculate_datumRatio, 0);
            if (datum == 1) {
                this.datumMode = RatioDatumMode.DATUM_WIDTH;
            } else if (datum == 2) {
                this.datumMode = RatioDatumMode.DATUM_HEIGHT;
            }
            widthRatio = typedArray.getFloat(R.styleable.ViewSizeCalculate_widthRatio, widthRatio);
            heightRatio = typedArray.getFloat(R.styleable.ViewSizeCalculate_heightRatio, heightRatio);
            typedArray.recycle();
        }
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        // With no mode or a zero ratio, the original specs are stored unchanged, so the host
        // measures as it normally would.
        if (datumMode == null || widthRatio == 0 || heightRatio == 0) {
            return;
        }
        // getDefaultSize(0, spec) returns the spec's size for EXACTLY and AT_MOST and 0 for
        // UNSPECIFIED. Setting this through the host lets the base side be read back from
        // getMeasuredWidth and getMeasuredHeight.
        view.setDelegateMeasuredDimension(View.getDefaultSize(0, this.widthMeasureSpec),
                View.getDefaultSize(0, this.heightMeasureSpec));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (datumMode == RatioDatumMode.DATUM_WIDTH) {
            // For example, width 300 with ratios 16:9 gives 300 / 16 * 9 = 168.75, which the cast
            // truncates to 168.
            height = (int) (width / widthRatio * heightRatio);
        } else {
            width = (int) (height / heightRatio * widthRatio);
        }
        // EXACTLY specs make the host's super.onMeasure adopt the computed size instead of
        // negotiating its own.
        this.widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        this.heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }

    public int getWidthMeasureSpec() {
        return this.widthMeasureSpec;
    }

    public int getHeightMeasureSpec() {
        return this.heightMeasureSpec;
    }

    /**
     * 设置宽高比
     *
     * @param datumMode   比例基准
     * @param widthRatio  宽度比
     * @param heightRatio 高度比
     */
    public void setRatio(RatioDatumMode datumMode, float widthRatio, float heightRatio) {
        if (datumMode == null) {
            throw new IllegalArgumentException("RatioDatumMode == null");
        }
        this.datumMode = datumMode;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        // Requesting layout applies the new ratio on the next measure pass.
        view.requestLayout();
    }
}
