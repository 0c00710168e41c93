/*
 * Reads one level entry: an int level and an occupation array whose elements each become an
 * OccupationInfoItem. Other keys are skipped.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.util.ArrayList;

import tv.panda.videoliveplatform.model.IDataInfo;

public class OccupationLevelInfo implements IDataInfo {

    public int level;
    /**
     * Appended to rather than replaced, so repeated reads on one instance add to the same items.
     */
    public ArrayList<OccupationInfoItem> occupations = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String n = reader.nextName();
            // Keys match case-sensitively. Through skipValue, a null level leaves 0 and a null
            // occupation leaves the list unchanged.
            if ("level".equals(n) && reader.peek() != JsonToken.NULL) {
                level = reader.nextInt();
            } else if ("occupation".equals(n) && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    OccupationInfoItem item = new OccupationInfoItem();
                    item.read(reader);
                    occupations.add(item);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}
