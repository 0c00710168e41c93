/*
 * Parses the list of in-room special effects. read looks for an items key, matched ignoring case,
 * and reads each array element with Effect.read into items; a null items value and every other key
 * are skipped. Effect reads four fields by exact key name and skips the rest.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.user.data.adapter.SpecialEffectListAdapter;

import java.io.Serializable;
import java.util.ArrayList;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 获得特效列表的实体类
 */

@JsonAdapter(SpecialEffectListAdapter.class)
public class SpecialEffectList implements Serializable,IDataInfo {

    /**
     * Appended to by read and never cleared.
     */
    public ArrayList<Effect> items = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The peek check lets a JSON null fall through to skipValue, since beginArray would
            // reject it; a non-null value must be an array, or beginArray throws.
            if ("items".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Effect item = new Effect();

                    item.read(reader);

                    items.add(item);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }


    public static class Effect  implements IDataInfo {
        public String name = "", cname = "", expire = "";
        /**
         * Raw int taken from JSON; it is 0 when the key is missing.
         */
        public int isChecked;


        public Effect() {

            name = "";
            cname = "";
            expire = "";
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();

                // The key matches here are exact and case-sensitive, unlike the items match in the
                // outer read.
                if ("name".equals(key)) {
                    name = reader.nextString();
                } else if ("cname".equals(key)) {
                    cname = reader.nextString();
                } else if ("expire".equals(key)) {
                    expire = reader.nextString();
                } else if ("isChecked".equals(key)) {
                    // There is no try here: a non-numeric isChecked makes nextInt throw out of
                    // read.
                    isChecked = reader.nextInt();
                } else {
                    reader.skipValue();
                }

            }
            reader.endObject();
        }
    }
}
