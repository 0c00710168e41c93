/*
 * Callbacks that a floating mini video view implements, driven by MiniVideoController and
 * MiniVideoWindowHelper, with T as the parameter type.
 */
package com.pridatra.videoliveplatform.service;

import android.net.NetworkInfo;

public interface MiniVideoViewInterface<T> {
    void onNetworkChanged(NetworkInfo networkInfo);

    void onAttach();

    void onPause();

    void onClose(boolean stopSelf);

    void onUpdate();

    void onDetach();

    void setMiniVideoParams(T info);

    void onTick();
}
