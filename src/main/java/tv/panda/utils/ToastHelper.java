package tv.panda.utils;

/**
 * The same as {@link ToastUtil}.
 */
public class ToastHelper extends ToastUtil {
}
