package com.pridatra.videoliveplatform.group.data.http.response;

import android.text.TextUtils;

/**
 * The answer of an image upload: the stored image's url.
 */
public class UploadImageResponse implements java.io.Serializable {
    public String url = "";

    public String getUrl() {
        return url;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }
}
