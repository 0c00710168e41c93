package com.pridatra.videoliveplatform.model.match;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.match.adapter.MatchOpAdater;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Stores the id, rid and msid read from JSON; Gson is pointed at MatchOpAdater for this type. info
 * is never set by read and stays null unless other code assigns it.
 */
@JsonAdapter(MatchOpAdater.class)
public class MatchOp implements IDataInfo {
    public String id = "";
    public String rid = "";
    public String msid = "";
    public MatchInfo info;

    /**
     * Nested or unknown values, including any match details under other keys, are skipped so only
     * the three strings are taken.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("id".equals(key)) {
                id = reader.nextString();
            } else if ("rid".equals(key)) {
                rid = reader.nextString();
            } else if ("msid".equals(key)) {
                msid = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
