/*
 * Reads a fan level and an activity value, both integers, from a JSON object; keys match ignoring
 * case and other keys are skipped.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.FansLevelAndActiveAdapter;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FansLevelAndActiveAdapter.class)
public class FansLevelAndActive implements IDataInfo {

    public int level = 0;
    public int active = 0;

    @Override
    public void read(JsonReader in) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            String strName = in.nextName();
            if ("level".equalsIgnoreCase(strName)) {
                // A quoted "12" is accepted as 12, but a value nextInt rejects, such as null,
                // "abc" or 1.5, is printed and consumed by skipValue. The field then keeps its
                // earlier value (0 on a new object) and parsing goes on.
                try {
                    level = in.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
            } else if ("active".equalsIgnoreCase(strName)) {
                try {
                    active = in.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

}
