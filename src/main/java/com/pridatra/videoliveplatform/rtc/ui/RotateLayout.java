/*
 * Displays its first child turned counterclockwise by 0, 90, 180 or 270 degrees. onMeasure
 * measures the child with the width and height specs swapped for quarter turns and reports the
 * turned size as its own. It then sets the child's translation and rotation. onLayout lays the
 * child out at its unturned size, and the translations rely on the top-left pivot set once in
 * onFinishInflate.
 */
package com.pridatra.videoliveplatform.rtc.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RotateLayout extends ViewGroup {
  private int rotation;
  protected View contentView;

  public RotateLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundResource(android.R.color.transparent);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Only this first child is measured and laid out. The layout must hold at least one child,
    // since later callbacks use contentView without a null check.
    contentView = getChildAt(0);

      contentView.setPivotX(0);
      contentView.setPivotY(0);
  }

  @Override
  public boolean shouldDelayChildPressedState() {
    return false;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int width = r - l;
    final int height = b - t;

    switch (rotation) {
      case 0:
      case 180:
        contentView.layout(0, 0, width, height);
        break;
      case 90:
      case 270:
        contentView.layout(0, 0, height, width);
        break;
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measuredWidth = 0;
    int measuredHeight = 0;

    switch (rotation) {
      case 0:
      case 180:
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        measuredWidth = contentView.getMeasuredWidth();
        measuredHeight = contentView.getMeasuredHeight();
        break;
      case 90:
      case 270:
        measureChild(contentView, heightMeasureSpec, widthMeasureSpec);
        measuredWidth = contentView.getMeasuredHeight();
        measuredHeight = contentView.getMeasuredWidth();
        break;
    }

      setMeasuredDimension(measuredWidth, measuredHeight);
      switch (rotation) {
        case 0:
          contentView.setTranslationX(0);
          contentView.setTranslationY(0);
          break;
        case 90:
          contentView.setTranslationX(0);
          // Turned by -90 about the top-left pivot, the child spans y from -measuredHeight to 0,
          // so shifting it down by measuredHeight brings it back into bounds. The 180 and 270
          // cases shift the same way on the axes they flip.
          contentView.setTranslationY(measuredHeight);
          break;
        case 180:
          contentView.setTranslationX(measuredWidth);
          contentView.setTranslationY(measuredHeight);
          break;
        case 270:
          contentView.setTranslationX(measuredWidth);
          contentView.setTranslationY(0);
          break;
      }
      contentView.setRotation(-rotation);
  }
}
