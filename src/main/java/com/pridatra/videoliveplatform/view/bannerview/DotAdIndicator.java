/*
 * Draws a horizontal row of equal-size dots centred within the padding, one dot per page. The dot
 * at currentPosition is painted with selectedPaint (filled by default). The others use
 * unselectedPaint (stroked), inset by half the stroke width. Page count and position arrive
 * through the BannerPageListener callbacks, and positions are reduced modulo pageCount, so a
 * looping pager with many virtual pages maps onto the real dots. The wrap size is measured from
 * dot width, gap, count and padding. The view is set to GONE when the count is 0 or 1.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view is meant as a dot page indicator for a {@code ViewPager}.
 */
public class DotAdIndicator extends View implements BannerPageListener {

    /**
     * 画笔
     * 上面画笔为填充样式，下面为未选中样式
     */
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Configured in init as a stroke of strokeWidth raw pixels. It is not scaled by density.
     */
    private Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    /**
     * 画笔宽度
     */
    private int strokeWidth = 2;

    /**
     * 小圆点的宽度
     */
    private int dotWidth;

    /**
     * 小圆点之间的间距
     */
    private int gapWidth;
    /**
     * 小圆点的绘制区域
     */
    private RectF dotRect = new RectF();

    //默认的item个数 当item个数小于这个值的时候 不显示
    private int minPageNumToDisplay = 2;

    /**
     * Changed only by onPageSizeChanged, and only when the new count is non-zero.
     */
    protected int pageCount;

    /**
     * 当前页面
     */
    protected int currentPosition;
    /**
     * 绘制的颜色
     */
    private int color;

    public DotAdIndicator(Context context) {
        super(context);
        init();
    }

    public DotAdIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotAdIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        selectedPaint.setColor(0xFFFFFFFF);
        selectedPaint.setStyle(Paint.Style.FILL);

        unselectedPaint.setColor(0xFFFFFFFF);
        unselectedPaint.setStrokeWidth(strokeWidth);
        unselectedPaint.setStyle(Paint.Style.STROKE);
        //默认值为5dp
        float density = getResources().getDisplayMetrics().density;
        // For example, density 2.75 gives 13.75, which Math.ceil rounds up to 14 px for both dot
        // and gap.
        dotWidth = ((int) Math.ceil(density * 5));
        gapWidth = ((int) Math.ceil(density * 5));
    }

    /**
     * 设置画笔样式
     *
     * @param newStyle
     */
    public void setSelectedPaintStyle(Paint.Style newStyle) {
        selectedPaint.setStyle(newStyle);
    }

    public void setUnselectedPaintStyle(Paint.Style newStyle) {
        unselectedPaint.setStyle(newStyle);
    }

    /**
     * Layout is requested because measureHeight adds the selected paint's stroke width.
     */
    public void setPaintWidth(int width) {
        selectedPaint.setStrokeWidth(width);
        requestLayout();
        invalidate();
    }

    public void setUnselectPaintWidth(int width) {
        // No invalidate here, so the change appears on the next redraw. onDraw still insets
        // unselected dots by the strokeWidth field, not by this width.
        unselectedPaint.setStrokeWidth(width);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        selectedPaint.setColor(color);
        unselectedPaint.setColor(color);
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    public int getSelectedColor() {
        return selectedPaint.getColor();
    }

    public void setUnselectedColor(int color) {
        unselectedPaint.setColor(color);
        invalidate();
    }

    public int getUnselectedColor() {
        return unselectedPaint.getColor();
    }

    public void setGapWidth(float newGap) {
        float density = getResources().getDisplayMetrics().density;
        // newGap is in dp, converted and rounded up. Only invalidate is called, so a wrap-content
        // width is not re-measured here.
        gapWidth = ((int) Math.ceil(newGap * density));
        invalidate();
    }

    public void setDotWidth(float width) {
        float density = getResources().getDisplayMetrics().density;
        dotWidth = ((int) Math.ceil(width * density));
        invalidate();
    }

    public void setMinPageNumToDisplay(int num) {
        minPageNumToDisplay = num;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count;
        if (isInEditMode()) {
            // The layout editor preview shows 7 dots with the third one selected.
            count = 7;
            currentPosition = 2;
        } else {
            count = pageCount;
        }
        // With the default of 2, a single page draws nothing.
        if (count < minPageNumToDisplay) {
            return;
        }
        final int longSize = dotWidth + gapWidth;
        // For 3 dots with dot and gap both 14 px: longSize is 28, and the row spans 3*28-14 = 70
        // px, since there is no gap after the last dot.
        final float dotDiffer = count * longSize - gapWidth;
        final float paddingLeft = getPaddingLeft();
        final float paddingRight = getPaddingRight();
        final float paddingTop = getPaddingTop();
        final float paddingBottom = getPaddingBottom();
        // Centres the row in the padded area. A 200 px wide view with no padding gives (200-70)/2
        // = 65.
        float left = (getWidth() + paddingLeft - paddingRight - dotDiffer) / 2;
        float top = (getHeight() + paddingTop - paddingBottom - dotWidth) / 2;
        canvas.save();
        canvas.translate(left, top);
        for (int i = 0; i < count; i++) {
            final float start = i * longSize;
            final float stop = start + dotWidth;
            dotRect.set(start, 0, stop, dotWidth);
            if (i == currentPosition) {
                canvas.drawOval(dotRect, selectedPaint);
            } else {
                // A stroke is centred on the oval's outline, so insetting by half the 2 px stroke
                // (1 px) keeps the ring's outer edge within the same box as a filled dot.
                int gap = strokeWidth / 2;
                dotRect.inset(gap, gap);
                canvas.drawOval(dotRect, unselectedPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if(pageCount != 0) {
            // Maps a virtual pager position to a dot. Position 203 with 3 pages selects dot 2.
            currentPosition = position % pageCount;
            invalidate();
        }
    }

    @Override
    public void onItemSelected(int position) {
        //NO-OP
    }

    @Override
    public void onPageSizeChanged(int current, int pageCount) {
        if(pageCount != 0) {
            // The position is reduced modulo the new count first. A count of 0 or 1 hides the
            // indicator, and a count of 0 leaves pageCount and currentPosition unchanged.
            this.currentPosition = current % pageCount;
            this.pageCount = pageCount;
            invalidate();
            if(pageCount <= 1) {
                this.setVisibility(GONE);
            } else {
                this.setVisibility(VISIBLE);
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Re-measures so a wrap-content width follows the new pageCount.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = measureWidth(widthMeasureSpec);
        final int measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measureHeight);
    }

    private int measureWidth(int measureSpec) {
        final int specModel = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        float result;
        if (specModel == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if(pageCount> 1){

                // Wrap width for 3 dots of 14 px with 14 px gaps and no padding is 3*28-14 = 70.
                // One page or none measures as padding only.
                result = pageCount * (dotWidth + gapWidth) - gapWidth + getPaddingLeft() + getPaddingRight();
            }else{
                result = getPaddingLeft() + getPaddingRight();
            }
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return ((int) Math.ceil(result));

    }

    private int measureHeight(int measureSpec) {
        final int specModel = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        float result;
        if (specModel == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // The selected paint's stroke width is added to the dot height, so a stroked selected
            // dot is not clipped.
            result = dotWidth + selectedPaint.getStrokeWidth() + getPaddingTop() + getPaddingBottom();
            if (specModel == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return ((int) Math.ceil(result));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Adds no indicator state. currentPosition and pageCount are not restored here.
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
}
