/*
 * Reads a JSON object whose field names are room ids into a map from id to VideoInfo, with each
 * value parsed by VideoInfo.read.
 */
package com.pridatra.videoliveplatform.config3.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.json.adapter.DataInfoAdapter;
import com.pridatra.videoliveplatform.model.room.VideoInfo;

import java.util.HashMap;
import java.util.Map;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(DataInfoAdapter.class)
public class VideoInfoMap implements IDataInfo {
    public Map<String, VideoInfo> videoInfos = new HashMap<>(20);

    @Override
    public void read(JsonReader jr) throws Exception {
        jr.beginObject();
        while (jr.hasNext()) {
            String mainPageRid = jr.nextName();
            // An empty name has its value skipped; a repeated name keeps the last VideoInfo read,
            // since put replaces the earlier one.
            if (TextUtils.isEmpty(mainPageRid)) {
                jr.skipValue();
            } else {
                VideoInfo room = new VideoInfo();
                room.read(jr);
                this.videoInfos.put(mainPageRid, room);
            }
        }
        jr.endObject();
    }
}
