/*
 * Hooks for requesting a numbered page, with a refresh flag, and for reporting whether the load
 * completed or failed.
 */
package com.pridatra.videoliveplatform.shortvideo.callback;

public interface ShortVideoDataCallback {

    void onLoadPage(int page, boolean isPullToRefresh);

    void onLoadComplete();

    void onLoadError();
}
