/*
 * Holds the signature string returned for an uploaded video and treats the response as valid only
 * when that string is non-null and non-empty.
 */
package com.pridatra.videoliveplatform.timeline.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.UploadVideoResponseAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(value = UploadVideoResponseAdapter.class)
public class UploadVideoResponse implements Serializable, IDataInfo {
    public String videoSign;

    /**
     * 判断该对象是否有效
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(videoSign);
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        // Expects the JSON value to be a bare string, not an object; an object or null token makes
        // nextString throw.
        this.videoSign = reader.nextString();
    }
}
