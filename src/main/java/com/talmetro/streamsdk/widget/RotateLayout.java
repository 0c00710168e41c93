/*
 * A ViewGroup that shows its first child turned to a multiple of 90 degrees. onMeasure measures
 * the child with width and height swapped for 90 and 270, then sets the child's translation and
 * rotation about its top-left pivot. onLayout places the child at the unrotated size.
 * setOrientation stores the angle and requests a new layout, which drives both passes.
 */
package com.talmetro.streamsdk.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A custom Layout that rotates its first child by 0, 90, 180 or 270
 * degrees. Rotation is applied inside the onMeasure and onLayout
 * operations.
 */
public class RotateLayout extends ViewGroup {

    protected View child;
    /**
     * Holds degrees % 360. A value other than 0, 90, 180 or 270, such as -90, measures as 0x0.
     */
    private int orientation;

    public RotateLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);
    }

    @TargetApi(11)
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        child = getChildAt(0);

        /* Rotate about the top-left corner */
        child.setPivotX(0);
        child.setPivotY(0);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int width = r - l;
        final int height = b - t;

        switch (orientation) {
            case 270:
            case 90:
                // The child is laid out with swapped sides because the rotation turns its height
                // into this view's width.
                child.layout(0, 0, height, width);
                break;

            case 180:

            case 0:
                child.layout(0, 0, width, height);
                break;

            default:
                break;
        }
    }

    @TargetApi(11)
    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        int measuredWidth = 0;
        int measuredHeight = 0;

        switch (orientation) {
            case 270:
            case 90:
                // The specs are swapped so the child is measured as if the parent were already
                // turned. Its size is then swapped back for this view.
                measureChild(child, heightSpec, widthSpec);
                measuredWidth = child.getMeasuredHeight();
                measuredHeight = child.getMeasuredWidth();
                break;

            case 180:

            case 0:
                measureChild(child, widthSpec, heightSpec);
                measuredWidth = child.getMeasuredWidth();
                measuredHeight = child.getMeasuredHeight();
                break;

            default:
                break;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Example at 90 with a 300x500 result: rotating -90 about the top-left moves the child to
        // y -500..0, and translating by 500 brings it back to 0..500.
        switch (orientation) {
            case 0:
                child.setTranslationX(0);
                child.setTranslationY(0);
                break;

            case 180:
                child.setTranslationX(measuredWidth);
                child.setTranslationY(measuredHeight);
                break;

            case 90:
                child.setTranslationX(0);
                child.setTranslationY(measuredHeight);
                break;

            case 270:
                child.setTranslationX(measuredWidth);
                child.setTranslationY(0);
                break;
        }

        // A positive View rotation turns clockwise, so negating it turns the child
        // counterclockwise by orientation.
        child.setRotation(-orientation);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // This is not a scrolling container, so children show their pressed state at once.
        return false;
    }

    public void setOrientation(final int degrees, final boolean animate) {
        final int nextOrientation = degrees % 360;

        // Equal angles, such as 450 after 90, skip the relayout.
        if (orientation != nextOrientation) {
            orientation = nextOrientation;
            requestLayout();
        }
    }
}
