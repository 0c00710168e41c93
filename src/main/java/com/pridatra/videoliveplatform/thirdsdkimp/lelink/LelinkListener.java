/*
 * Callbacks through which the screen-cast wrapper reports device search results, connection
 * changes and the start of remote playback.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.lelink;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * Description://乐播投屏监听类
 */
public interface LelinkListener {
    void onBrowseSuccess(List<LelinkServiceInfo> browseResults);

    void onBrowseFailed();

    void onConnected(LelinkServiceInfo lelinkServiceInfo);

    void onDisconnected();

    void onPlayerStart();
}
