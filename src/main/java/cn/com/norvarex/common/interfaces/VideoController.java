/*
 * Extends Widget with setup calls for one video: URL, title, size, credentials, player mode,
 * playing state and visible offset. It also has registration methods that take empty marker types
 * such as Dismissible, Tappable, Lockable, Refreshable, Feature and the deprecated Legacy types.
 */
package cn.com.norvarex.common.interfaces;

public interface VideoController extends Widget {
    /**
     * 设置视频地址
     */
    void setVideoUrl(String url);

    /**
     * Credentials come as a separate key and secret, apart from VideoPlayer.setKey, which stores
     * general key/value pairs.
     */
    void setCredentials(String key, String secret);

    void setSize(int screenWidth, int screenHeight);

    void addDismissListener(Dismissible constrolCallback);

    void addTapListener(Tappable tappable);

    /**
     * 设置播放模式
     */
    void setPlayerMode(int playerMode);

    void addLegacyFlagListener(LegacyFlag showNorvarex);

    void addLegacyCallback(LegacyCallback callback);

    void addLegacyHandler(LegacyHandler clickMethod);

    void addLegacyOption(LegacyOption legacyOption);

    void addLockListener(Lockable miniWidget);

    void addRefreshListener(Refreshable refreshView);

    void addFeature(Feature feature);

    /**
     * 设置播放状态
     *
     * @param isPlaying
     */
    void setPlaying(boolean isPlaying);

    /**
     * 设置视频名字
     *
     * @param videoTitle
     */
    void setVideoTitle(String videoTitle);

    /**
     * 操作可视范围
     *
     * @param top
     * @param bottom
     */
    void setOffset(int top, int bottom);
}
