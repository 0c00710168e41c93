/*
 * Streams a switch flag and a playing flag from Gson's JsonReader; the annotation makes Gson use
 * the named adapter for this type. Keys match case-insensitively, unknown keys are skipped, and
 * absent keys leave the defaults of 1 and true.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.CaiQuanSwitchInfoAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(CaiQuanSwitchInfoAdapter.class)
public class CaiQuanSwitchInfo implements IDataInfo {
    public int caiQuanSwitch = 1;
    public boolean isPlaying = true;

    @Override
    public void read(JsonReader jReader) throws Exception {
        jReader.beginObject();
        while (jReader.hasNext()) {
            String itemName = jReader.nextName();
            if ("switch".equalsIgnoreCase(itemName)) {
                caiQuanSwitch = jReader.nextInt();
            } else if ("isPlaying".equalsIgnoreCase(itemName)) {
                isPlaying = jReader.nextBoolean();
            } else {
                jReader.skipValue();
            }
        }
        jReader.endObject();
    }
}
