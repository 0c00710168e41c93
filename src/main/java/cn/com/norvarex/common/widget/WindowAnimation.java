package cn.com.norvarex.common.widget;

/**
 * How a dialog window comes in and goes out.
 */
public enum WindowAnimation {
    Flipv
}
