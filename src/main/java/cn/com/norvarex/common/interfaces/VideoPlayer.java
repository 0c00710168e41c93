/*
 * Extends Widget for a video player host with pause and resume notices, key/value settings, and
 * screen and per-orientation video sizes. It also sets the direction and vertical size type, and
 * injects a network connection class, a PlatformLoginInterface and several listeners. Landscape,
 * vertical and vertical fullscreen sizes each take separate width and height calls, so a caller
 * sets each pair with two calls.
 */
package cn.com.norvarex.common.interfaces;

import cn.com.norvarex.common.http.stub.StubRequestConnect;
import cn.com.norvarex.common.listener.WedgeListener;

public interface VideoPlayer extends Widget {

    /**
     * 添加播放器播放k/v存储
     */
    void setKey(String key, String value);

    /**
     * 通知暂停播放
     */
    void pause();

    /**
     * 通知继续播放
     */
    void resume();

    /**
     * Screen width and height are set apart from the video sizes below, which come in landscape,
     * vertical and vertical fullscreen pairs.
     */
    void setScreenWidth(int mScreenWidth);


    void setScreenHeight(int mScreenHeight);

    void setLandscapeVideoWidth(int mLandscapeVideoWidth);

    void setLandscapeVideoHeight(int mLandscapeVideoHeight);

    void setVerticalVideoWidth(int mVerticalVideoWidth);

    void setVerticalVideoHeight(int mVerticalVideoHeight);

    /**
     * 垂直全屏视频的宽
     */
    void setVerticalFullVideoWidth(int mFullWidth);

    /**
     * 垂直全屏视频的高
     */
    void setVerticalFullVideoHeight(int mFullHeight);

    /**
     * 设置网络连接实现类
     *
     * @param connectProvider
     */
    void setConnectProvider(Class<? extends StubRequestConnect> connectProvider);


    /**
     * 视频方向：横版与竖版
     *
     * @param mVideoDirection
     */
    void setDirection(int mVideoDirection);


    /**
     * 设置竖版视频的尺寸类型
     *
     * @param sizeType
     */
    void setVerticalSizeType(int sizeType);


    /**
     * This is the same login interface type that WidgetContainer and WidgetHost take through
     * setLoginInterface.
     */
    void setPlatformLoginInterface(PlatformLoginInterface loginInterface);

    void setWedgeListener(WedgeListener listener);

    void setOnViewClickListener(LegacyClickCallback listener);


    /**
     * 插件长按事件
     */
    void setWidgetLongClickListener(LongClickListener longClickListener);


    /**
     * 插件为空时的监听
     */
    void setWidgetEmptyListener(EmptyListener emptyListener);
}
