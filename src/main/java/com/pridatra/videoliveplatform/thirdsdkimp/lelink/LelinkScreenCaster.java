/*
 * Wraps the screen-cast library so callers can search for devices, connect, play a URL and
 * disconnect. The constructor wires this object as the browse and connect listener and an inner
 * player listener. Library callbacks are passed on to the single LelinkListener given at
 * construction, when it is not null. Search results are cached for later reads through
 * getBrowseResults. A device should be connected before playUrl, since play goes through the same
 * player that connect uses.
 */
package com.pridatra.videoliveplatform.thirdsdkimp.lelink;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;

import java.util.List;

/**
 * 【乐播投屏】封装。
 *
 */
public class LelinkScreenCaster implements IConnectListener, IBrowseListener {
    private LelinkPlayer player;
    private ILelinkServiceManager serviceManager;
    private List<LelinkServiceInfo> browseResults;
    private LelinkListener listener;

    /**
     * Registration, player creation and the listener are all set only when a service manager
     * instance is returned; otherwise these fields stay null.
     */
    public LelinkScreenCaster(Context context, LelinkListener listener) {
        serviceManager = LelinkServiceManager.getInstance(context);
        if (serviceManager != null) {
            serviceManager.setOnBrowseListener(this);
            player = new LelinkPlayer(context);
            player.setConnectListener(this);
            player.setPlayerListener(playerListener);
            this.listener = listener;
        }
    }

    /**
     * 获取扫描到的设备列表
     */
    public List<LelinkServiceInfo> getBrowseResults() {
        return browseResults;
    }

    /**
     * 开始查找设备
     */
    public void startBrowse() {
        serviceManager.browse(0);
    }

    /**
     * 停止查找设备
     */
    public void stopBrowse() {
        serviceManager.stopBrowse();
    }

    /**
     * 通知乐播投屏播放视频
     *
     * @param url         播放视频地址
     */
    public void playUrl(String url) {
        // A null or empty url is ignored; otherwise a new data source replaces the old one before
        // start is called.
        if (!TextUtils.isEmpty(url)) {
            LelinkPlayerInfo playerInfo = new LelinkPlayerInfo();

            playerInfo.setType(102);
            playerInfo.setUrl(url);

            player.setDataSource(playerInfo);
            player.start();
        }
    }

    /**
     * 连接设备
     */
    public void connect(LelinkServiceInfo pInfo) {
        if (pInfo != null) {
            player.connect(pInfo);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect(LelinkServiceInfo pInfo) {
        if (pInfo != null) {
            // The player is stopped after the device is disconnected, so remote playback ends
            // along with the link.
            player.disConnect(pInfo);
            player.stop();
        }
    }

    @Override
    public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
        // The list is cached whatever the result code, so getBrowseResults always holds the last
        // reported list, even after a failure.
        browseResults = list;
        if (listener != null) {
            // Only result code 1 counts as success; any other code is reported as a failure
            // without the list.
            if (resultCode == 1) {
                listener.onBrowseSuccess(list);
            } else {
                listener.onBrowseFailed();
            }
        }
    }

    @Override
    public void onConnect(LelinkServiceInfo lelinkServiceInfo, int i) {
        if (listener != null) {
            listener.onConnected(lelinkServiceInfo);
        }
    }

    @Override
    public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int i, int i1) {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    /**
     * Only onStart reaches the outer listener; every other player event is ignored.
     */
    private ILelinkPlayerListener playerListener = new ILelinkPlayerListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onPlayerStart();
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onSeekComplete(int i) {

        }

        @Override
        public void onInfo(int type, int extra) {

        }

        @Override
        public void onError(int what, int extra) {

        }

        @Override
        public void onVolumeChanged(float percent) {

        }

        @Override
        public void onPositionUpdate(long ot, long oi) {

        }

    };
}
