package com.pridatra.videoliveplatform.group.upload;

import com.pridatra.videoliveplatform.group.data.http.response.UploadImageResponse;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;

/**
 * What FileUploadManager tells about one upload, on the main thread; key is the resource's cache
 * key and progress a 0..1 fraction.
 */
public abstract class UploadListener {
    public abstract void onStart(String key);

    public abstract void onProgress(String key, float progress);

    public abstract void onImageUploaded(String key, UploadImageResponse response);

    public abstract void onVideoUploaded(String key, UploadVideoResponse response);

    public abstract void onError(String key, Throwable throwable);

    public abstract void onCancelled(String key);
}
