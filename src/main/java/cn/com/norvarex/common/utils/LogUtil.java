package cn.com.norvarex.common.utils;

/**
 * The name the older views log under; the lines go through {@link NorvarexLog}.
 */
public class LogUtil extends NorvarexLog {
}
