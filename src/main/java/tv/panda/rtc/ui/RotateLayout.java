package tv.panda.rtc.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple layout whose only child can be rotated by 0/90/180/270 degrees
 */
public class RotateLayout extends ViewGroup {
    protected View child;
    private int rotation;
    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false; // We don't want the pressed state to be delayed
    }

    @Override
    @TargetApi(11)
    protected void onFinishInflate() {
        super.onFinishInflate();
        child = getChildAt(0);
        child.setPivotX(0);
        child.setPivotY(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        switch (rotation) {
            case 0:
            case 180:
                child.layout(0, 0, w, h);
                break;
            case 90:
            case 270:
                // The child should be layout with width as the parent's
                // height, height as the parent's width, so that when we rotate,
                // the child completely fills the parent
                child.layout(0, 0, h, w);
                break;
        }
    }

    @Override
    @TargetApi(11)
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        switch (rotation) {
            case 0:
            case 180:
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                break;
            case 90:
            case 270:
                // Width and height are swapped for the rotated child
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                height = child.getMeasuredWidth();
                width = child.getMeasuredHeight();
                break;
        }
        setMeasuredDimension(width, height);
        switch (rotation) {
            case 0:
                child.setTranslationX(0);
                child.setTranslationY(0);
                break;
            case 90:
                child.setTranslationX(0);
                child.setTranslationY(height);
                break;
            case 180:
                child.setTranslationX(width);
                child.setTranslationY(height);
                break;
            case 270:
                child.setTranslationX(width);
                child.setTranslationY(0);
                break;
        }
        child.setRotation(-rotation);
    }

    public void setOrientation(int degrees) {
        rotation = degrees % 360;
        requestLayout();
    }
}
