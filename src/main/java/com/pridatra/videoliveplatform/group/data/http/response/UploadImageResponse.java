package com.pridatra.videoliveplatform.group.data.http.response;

import android.text.TextUtils;

/**
 * The answer of an image upload: the stored image's url and its size in pixels.
 */
public class UploadImageResponse implements java.io.Serializable {
    public String url = "";
    public int width;
    public int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
