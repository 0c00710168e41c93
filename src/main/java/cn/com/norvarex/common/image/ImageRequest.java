package cn.com.norvarex.common.image;

import android.graphics.drawable.Drawable;

/**
 * What to load into a view: the url, what shows until it is there, and the corner radius.
 */
public class ImageRequest {

    final String url;
    final int style;
    final Drawable placeholder;
    final int roundedCorner;

    private ImageRequest(Builder builder) {
        this.url = builder.url;
        this.style = builder.style;
        this.placeholder = builder.placeholder;
        this.roundedCorner = builder.roundedCorner;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;
        private int style;
        private Drawable placeholder;
        private int roundedCorner;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        /**
         * The look the caller's view gives the image; kept with the request.
         */
        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setDefaultDrawable(Drawable drawable) {
            return setPlaceholder(drawable);
        }

        public Builder setRoundedCorner(int radius) {
            this.roundedCorner = radius;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
