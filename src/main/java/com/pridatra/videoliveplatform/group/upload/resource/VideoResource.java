/*
 * Video upload resource that keeps the UploadResource cache-key rule unchanged, so its key is its
 * absolute path.
 */
package com.pridatra.videoliveplatform.group.upload.resource;

public class VideoResource extends UploadResource {

    public VideoResource(String absolutePath) {
        super(absolutePath);
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey();
    }
}
