/*
 * Request ids for fetchAlbum and fetchPhotoDetail, with null or empty inputs replaced by empty
 * strings.
 */
package com.pridatra.videoliveplatform.album.data.request;

import android.text.TextUtils;

public class TopicRequest {

    public TopicRequest(String postRid, String topicId, String rid) {
        this.postRid = postRid;
        this.topicId = topicId;
        this.rid = rid;
        // TextUtils.isEmpty is true both for null and for length 0, so new TopicRequest(null, "5",
        // "") ends with postRid "", topicId "5" and rid "".
        if (TextUtils.isEmpty(postRid)) {
            this.postRid = "";
        }
        if (TextUtils.isEmpty(topicId)) {
            this.topicId = "";
        }
        if (TextUtils.isEmpty(rid)) {
            this.rid = "";
        }
    }

    public String postRid;
    public String topicId;
    public String rid;
}
