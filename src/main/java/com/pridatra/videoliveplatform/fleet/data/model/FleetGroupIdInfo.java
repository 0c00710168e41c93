/*
 * Pulls the groupid value out of a JSON object into groupId and skips every other key.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetSettingsEntityAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetSettingsEntityAdapter.class)
public class FleetGroupIdInfo implements IDataInfo {

    /**
     * Unlike the other models here, this starts as null and stays null when the object has no
     * groupid key.
     */
    public String groupId;

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (name.equals("groupid")) {
                this.groupId = in.nextString();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }
}
