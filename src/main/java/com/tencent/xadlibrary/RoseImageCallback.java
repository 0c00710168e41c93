/*
 * Continues the rose ad flow after the image download. Failure mirrors a failed bid request: state
 * 5, view removed, error 10003. Success posts RoseAdShowTask on the main thread with the drawable.
 */
package com.tencent.xadlibrary;

import android.graphics.drawable.Drawable;

final class RoseImageCallback implements DispatchTask.Callback {
    final RoseAdManager manager;

    RoseImageCallback(RoseAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(DispatchTask.Message2 msg) {
        Logger.i("InnerRoseAD", "req image error:" + msg.text);
        manager.loadState = 5;//请求失败
        manager.onRequestFailed();
        if (AdConfig.listener != null) {
            AdConfig.listener.onError(manager.ad, 10003);//广告加载失败
        }
    }

    @Override
    public void onSuccess(Object obj) {
        Drawable drawable = (Drawable) obj;
        manager.post(new RoseAdShowTask(manager, DispatchTask.MODE_MAIN, drawable));
    }
}
