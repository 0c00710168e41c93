/*
 * Holds the video autoplay switch, filled either from a streaming reader by read or from an
 * org.json object by loadFromJson, with isAutoplay interpreting the stored text.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.stream.JsonReader;

import org.json.JSONObject;

import tv.panda.videoliveplatform.model.IDataInfo;

public class AutoplayConfig implements IDataInfo {
    public static boolean enabled = true;
    public String videoAutoplay = "";

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("video_autoplay".equals(strName)) {
                videoAutoplay = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * optString yields an empty string for a missing key, which isAutoplay treats as on.
     */
    public void loadFromJson(JSONObject json) {
        videoAutoplay = json.optString("video_autoplay");
    }

    /**
     * Only the exact text "0" turns autoplay off; "1", "" or anything else returns true.
     */
    public boolean isAutoplay() {
        return !"0".equals(videoAutoplay);
    }
}
