/*
 * Lets the helper set a host's measured size, since setMeasuredDimension is protected.
 */
package tv.panda.uikit.views.ratiolayout;

/**
 * 导出简单的view的api
 */
public interface RatioView {
    void setDelegateMeasuredDimension(int measuredWidth, int measuredHeight);
}
