package cn.com.norvarex.common.listener;

/**
 * The host app's side of the inserted video ads ("wedges"): it is told how the ad video goes and
 * says whether one may be fetched or is showing.
 */
public interface WedgeListener {

    void onNoAds();

    void onEmpty();

    void onVideoStart();

    void onBackClick();

    void onSurfaceCreated();

    void onSurfaceDestroyed();

    void onRelease();

    boolean isShowing();

    boolean isDownloadAllowed();

    /**
     * @return how many downloaded ad videos may be kept
     */
    int getMaxCacheSize();
}
