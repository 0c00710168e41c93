package cn.com.norvarex.common.image;

import java.lang.ref.WeakReference;

/**
 * Told how the loading of one image ended.
 */
public interface HighEnergyAdapter {

    void loadSuccess(WeakReference<? extends ImageViewLib> imageView, String url, ImageBitmap bitmap);

    void loadFailure(WeakReference<? extends ImageViewLib> imageView, String url, Exception e);
}
