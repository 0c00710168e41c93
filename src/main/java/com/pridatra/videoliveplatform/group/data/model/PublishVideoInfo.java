/*
 * Extends the publish-list entry with a video duration as text and an upload response, which stays
 * null until assigned.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.pridatra.videoliveplatform.group.view.adapter.PublishImageListAdapter;
import com.pridatra.videoliveplatform.timeline.data.model.UploadVideoResponse;

public class PublishVideoInfo extends PublishImageListAdapter.PublishInfo {

    public String duration;

    /**
     * filePath goes to the parent entry; duration is stored as given.
     */
    public PublishVideoInfo(String filePath, String duration) {
        super(filePath);
        this.duration = duration;
    }

    public UploadVideoResponse uploadVideoResponse;
}
