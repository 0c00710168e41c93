/*
 * Reads a single red-packet state object: three strings (currentRid, openedNum and coin) and a
 * wasOpened boolean. Each keeps its default when its key is missing or null.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetRedPacketsEntityTypeAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetRedPacketsEntityTypeAdapter.class)
public class FleetRedPacketsEntity implements Serializable, IDataInfo {

    public String currentRid = "";
    /**
     * Kept as the raw string received; no numeric parsing is done.
     */
    public String openedNum = "";
    public String coin = "";
    public boolean wasOpened;


    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if (name.equals("currentRid") && in.peek() != JsonToken.NULL) {
                this.currentRid = in.nextString();
            } else if (name.equals("openedNum") && in.peek() != JsonToken.NULL) {
                this.openedNum = in.nextString();
            } else if (name.equals("coin") && in.peek() != JsonToken.NULL) {
                this.coin = in.nextString();
            } else if (name.equals("wasOpened") && in.peek() != JsonToken.NULL) {
                // Only a JSON true or false is accepted; a quoted "true" makes nextBoolean throw
                // IllegalStateException rather than being converted.
                this.wasOpened = in.nextBoolean();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }
}
