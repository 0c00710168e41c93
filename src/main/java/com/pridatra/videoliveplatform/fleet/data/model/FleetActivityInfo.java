/*
 * Reads a flat JSON object into two string fields: actid into actId and member_total into
 * memberTotal. Both start as empty strings, so a missing key leaves an empty value rather than
 * null.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetUserEntityAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetUserEntityAdapter.class)
public class FleetActivityInfo implements IDataInfo {

    public String actId = "";
    public String memberTotal = "";

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("actid".equals(name)) {
                this.actId = in.nextString();
            } else if ("member_total".equals(name)) {
                this.memberTotal = in.nextString();
            } else {
                // Skipping unknown keys keeps the reader on the next name; without it, nextName
                // would meet a value and throw.
                in.skipValue();
            }
        }
        in.endObject();
    }
}
