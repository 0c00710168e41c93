/*
 * Keeps the screen size, the video size and the platform and user identifiers for a live view. It
 * normalises those sizes for each orientation: portrait width is the smaller side and height the
 * larger, and landscape is the reverse, so setters accept values in either order. For vertical
 * video, the full-screen type reads the vertical size, and any other type reads the small size
 * with the larger side as width. The orientation getters take 0 for portrait and 1 for landscape
 * and return 0 for any other value.
 */
package cn.com.dalsano.zalrivik.norvarex.helper;

/**
 * 位置计算
 * <p>
 * 功能：
 * 1.存储locationHelper相关的变量
 * 2.进行必要的计算
 */
public class LocationHelper {

    private int verticalVideoWidth;
    private int verticalVideoHeight; // 竖屏视频区域的高度（包含黑边
    /**
     * These small-video sizes are read only when mVerticalSizeType is not the full-screen value 0.
     */
    private int verticalSmallVideoHeight;
    private int verticalSmallVideoWidth;
    private int LandscapeVideoWidth;
    private int LandscapeVideoHeight;

    private int screenWidth;
    private int screenHeight;

    private String video;
    private String userId;

    public long mDifferentTime;
    public String mCate;
    public String platformId;
    public String platformUserId;
    public String mStreamerId;
    public boolean liveOSWebView = true;
    private int mVerticalSizeType = 0; //控制上层用 0全屏,1,精简布局
    public static final String MOBILEPLAT_MANGOTV = "mangotv";
    public static final String MOBILEPLAT_PEARVIDEO = "peervideo";
    public static final String MOBILEPLAT_TALMETRO = "talmetro";
    public static final String MOBILEPLAT_NORMAL = "normal";//mobilePlat 正常
    /**
     * Stays "normal" unless a caller sets one of the platform constants above.
     */
    public String mobilePlat = MOBILEPLAT_NORMAL;

    private static final int VERTICAL_FULL_SCREEN = 0; //竖屏全屏
    private static final int VERTICAL_NONFULL_SCREEN = 1; //竖屏非全屏


    /**
     * The value is stored unchecked. Any value other than 0 makes the vertical video getters use
     * the small size, but only 1 makes isVerticalNonFullScreen return true.
     */
    public void setVeriticalType(int screenOrientation) {
        this.mVerticalSizeType = screenOrientation;
    }


    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Stored raw; getVerticalVideoWidth and getVerticalVideoHeight take the min or max, so width
     * and height may be swapped.
     */
    public void setVerticalVideoHeight(int videoHeight) {
        this.verticalVideoHeight = videoHeight;
    }

    public void setVerticalSmallVideoHeight(int height) {
        this.verticalSmallVideoHeight = height;
    }

    public void setVerticalSmallVideoWidth(int width) {
        this.verticalSmallVideoWidth = width;
    }

    public void setLandscapeVideoWidth(int landscapeVideoWidth) {
        this.LandscapeVideoWidth = landscapeVideoWidth;
    }

    public void setLandscapeVideoHeight(int landscapeVideoHeight) {
        this.LandscapeVideoHeight = landscapeVideoHeight;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    /**
     * the platform's app secret, which the anchor's token is asked with
     */
    private String secret;

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * the video's resolution, "widthxheight", that the statistics report
     */
    private String resolution;

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    /**
     * Full screen: with 1080 width and 1920 height this gives 1080. Otherwise a small 1080×608
     * area gives 1080, the larger side.
     */
    public int getVerticalVideoWidth() {
        int width;
        if (mVerticalSizeType == VERTICAL_FULL_SCREEN)
            width = Math.min(verticalVideoHeight, verticalVideoWidth);
        else
            width = Math.max(verticalSmallVideoWidth, verticalSmallVideoHeight);

        return width;
    }

    /**
     * This mirrors the width getter: full screen gives the larger vertical side, and non-full
     * screen gives the smaller small side, e.g. 608 for a 1080×608 area.
     */
    public int getVerticalVideoHeight() {
        int height;
        if (mVerticalSizeType == VERTICAL_FULL_SCREEN)
            height = Math.max(verticalVideoHeight, verticalVideoWidth);
        else
            height = Math.min(verticalSmallVideoWidth, verticalSmallVideoHeight);

        return height;
    }

    public void setVerticalVideoWidth(int videoWidth) {
        this.verticalVideoWidth = videoWidth;
    }

    // orientation: 0 竖屏, 1 横屏
    public int getScreenWidth(int orientation) {
        int width = 0;
        switch (orientation) {
            case 1:
                width = getLandscapeScreenWidth();
                break;
            case 0:
                width = getVerticalScreenWidth();
                break;
        }
        return width;
    }

    /**
     * As with getScreenWidth, an orientation other than 0 or 1 returns 0.
     */
    public int getScreenHeight(int orientation) {
        int height = 0;
        switch (orientation) {
            case 1:
                height = getLandscapeScreenHeight();
                break;
            case 0:
                height = getVerticalScreenHeight();
                break;
        }
        return height;
    }

    /**
     * Portrait results depend on the vertical size type; landscape results depend only on the
     * landscape video size.
     */
    public int getVideoWidth(int orientation) {
        int width = 0;
        switch (orientation) {
            case 1:
                width = getLandscapeVideoWidth();
                break;
            case 0:
                width = getVerticalVideoWidth();
                break;
        }
        return width;
    }

    public int getVideoHeight(int orientation) {
        int height = 0;
        switch (orientation) {
            case 1:
                height = getLandscapeVideoHeight();
                break;
            case 0:
                height = getVerticalVideoHeight();
                break;
        }
        return height;
    }

    /**
     * Order does not matter: width 1920 and height 1080 give portrait 1080×1920 and landscape
     * 1920×1080.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }


    /**
     * Checks only for 1; an unknown type returns false here and from isVerticalFullScreen.
     */
    public boolean isVerticalNonFullScreen() {
        return mVerticalSizeType == VERTICAL_NONFULL_SCREEN;
    }

    public boolean isVerticalFullScreen() {
        return mVerticalSizeType == VERTICAL_FULL_SCREEN;
    }

    /**********下面是 private**********/


    private int getVerticalScreenWidth() {
        return Math.min(screenHeight, screenWidth);
    }

    private int getVerticalScreenHeight() {
        return Math.max(screenHeight, screenWidth);
    }

    private int getLandscapeScreenWidth() {
        return Math.max(screenHeight, screenWidth);
    }

    private int getLandscapeScreenHeight() {
        return Math.min(screenHeight, screenWidth);
    }

    private int getLandscapeVideoHeight() {
        // The landscape video height is the smaller of the two stored sides, and the width below
        // is the larger.
        return Math.min(LandscapeVideoHeight, LandscapeVideoWidth);
    }

    private int getLandscapeVideoWidth() {
        return Math.max(LandscapeVideoWidth, LandscapeVideoHeight);
    }


}
