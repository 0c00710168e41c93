/*
 * Parses the link text and the H5 page address (key "h5") from a JSON object, checks that both are
 * present, and appends a room id to the address.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.VoiceLinkInfoAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(VoiceLinkInfoAdapter.class)
public class VoiceLinkInfo implements IDataInfo {

    public String text = "";
    public String h5Url = "";

    public String buildUrl(String roomId) {
        // Concatenates as is: h5Url "/voice" with roomId "12" gives "/voice?roomid=12". The id is
        // not URL-encoded, and a null roomId becomes "?roomid=null".
        return h5Url + "?roomid=" + roomId;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if ("text".equalsIgnoreCase(itemName)) {
                text = reader.nextString();
            } else if ("h5".equalsIgnoreCase(itemName)) {
                h5Url = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(h5Url);
    }
}
