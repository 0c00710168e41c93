/*
 * Base for upload resources: it holds a file path and an optional key, and builds the cache key
 * from the key when one is set, else from the path.
 */
package com.pridatra.videoliveplatform.group.upload.resource;

public abstract class UploadResource {
    protected final String absolutePath;
    protected final String key;

    public UploadResource(String absolutePath) {
        this(absolutePath, null);
    }

    public UploadResource(String absolutePath, String key) {
        this.absolutePath = absolutePath;
        this.key = key;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getCacheKey() {
        // The one-argument constructor leaves key null, so the cache key is then the absolute
        // path.
        return key == null ? getAbsolutePath() : key;
    }
}
