package com.melronia.cnad.sdk;

/*
 * 图片控件更换内容后的回调，由SDK调用。
 */
public interface ImageUpdateCallback {
}
