/*
 * Fills a profile from one JSON object. The userInfo value is handed to CateLevelInfo.read, and
 * each element of the occupationInfo array becomes an OccupationLevelInfo appended to the list.
 * Any other key is skipped.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.hero.data.adapter.HeroOccupationInfoTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(HeroOccupationInfoTypeAdapter.class)
public class HeroProfile implements IDataInfo {

    /**
     * Starts empty and is only ever appended to, so calling read twice on one instance keeps the
     * entries from both payloads.
     */
    public List<OccupationLevelInfo> occupationInfo = new ArrayList<>();
    public CateLevelInfo userInfo = new CateLevelInfo();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys match case-sensitively. A JSON null for either key falls through to skipValue,
            // which consumes it and leaves the field's default.
            if ("userInfo".equals(name) && reader.peek() != JsonToken.NULL) {
                userInfo.read(reader);
            } else if ("occupationInfo".equals(name) && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    OccupationLevelInfo item = new OccupationLevelInfo();
                    item.read(reader);
                    occupationInfo.add(item);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}
