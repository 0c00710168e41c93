package cn.com.zalrivik.pub;

/**
 * What the host app tells the SDK about its platform, user and video: ids and keys, and the video's
 * sizes in each orientation. Built with {@link Builder}.
 */
public class Provider {

    private String userId;
    private String platformId;
    private String platformKey;
    private String appKey;
    private String packageName;
    private String videoId;
    private String videoTitle;
    private String videoUrl;
    private int videoType;
    private int direction;
    private int verticalSizeType;
    private int landscapeVideoWidth;
    private int landscapeVideoHeight;
    private int verticalVideoWidth;
    private int verticalVideoHeight;
    private int verticalFullVideoWidth;
    private int verticalFullVideoHeight;

    private Provider() {
    }

    public String getUserId() {
        return userId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformKey() {
        return platformKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getDirection() {
        return direction;
    }

    public int getVerticalSizeType() {
        return verticalSizeType;
    }

    public int getLandscapeVideoWidth() {
        return landscapeVideoWidth;
    }

    public int getLandscapeVideoHeight() {
        return landscapeVideoHeight;
    }

    public int getVerticalVideoWidth() {
        return verticalVideoWidth;
    }

    public int getVerticalVideoHeight() {
        return verticalVideoHeight;
    }

    public int getVerticalFullVideoWidth() {
        return verticalFullVideoWidth;
    }

    public int getVerticalFullVideoHeight() {
        return verticalFullVideoHeight;
    }

    public static class Builder {
        private final Provider provider = new Provider();

        public Builder setUserId(String userId) {
            provider.userId = userId;
            return this;
        }

        public Builder setPlatformId(String platformId) {
            provider.platformId = platformId;
            return this;
        }

        public Builder setPlatformKey(String platformKey) {
            provider.platformKey = platformKey;
            return this;
        }

        public Builder setAppKey(String appKey) {
            provider.appKey = appKey;
            return this;
        }

        public Builder setPackageName(String packageName) {
            provider.packageName = packageName;
            return this;
        }

        public Builder setVideoId(String videoId) {
            provider.videoId = videoId;
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            provider.videoTitle = videoTitle;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            provider.videoUrl = videoUrl;
            return this;
        }

        public Builder setVideoType(int videoType) {
            provider.videoType = videoType;
            return this;
        }

        public Builder setDirection(int direction) {
            provider.direction = direction;
            return this;
        }

        public Builder setVerticalSizeType(int verticalSizeType) {
            provider.verticalSizeType = verticalSizeType;
            return this;
        }

        public Builder setLandscapeVideoWidth(int width) {
            provider.landscapeVideoWidth = width;
            return this;
        }

        public Builder setLandscapeVideoHeight(int height) {
            provider.landscapeVideoHeight = height;
            return this;
        }

        public Builder setVerticalVideoWidth(int width) {
            provider.verticalVideoWidth = width;
            return this;
        }

        public Builder setVerticalVideoHeight(int height) {
            provider.verticalVideoHeight = height;
            return this;
        }

        public Builder setVerticalFullVideoWidth(int width) {
            provider.verticalFullVideoWidth = width;
            return this;
        }

        public Builder setVerticalFullVideoHeight(int height) {
            provider.verticalFullVideoHeight = height;
            return this;
        }

        public Provider build() {
            return provider;
        }
    }
}
