package cn.com.norvarex.common.image;

/**
 * A still image to load: its url and the drawable shown until it arrives or when it fails.
 */
public class ImageOptions {

    final String url;
    final int placeholderId;

    private ImageOptions(Builder builder) {
        this.url = builder.url;
        this.placeholderId = builder.placeholderId;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;
        private int placeholderId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder placeholder(int resId) {
            this.placeholderId = resId;
            return this;
        }

        public Builder setPlaceholder(int resId) {
            return placeholder(resId);
        }

        public Builder setDefaultResId(int resId) {
            return placeholder(resId);
        }

        public Builder setDefaultImageId(int resId) {
            return placeholder(resId);
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
