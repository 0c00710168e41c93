/*
 * Streams a response into a message and a list of items using Gson's JsonReader; the annotation
 * names the Gson adapter for this type. The outer read walks the object, builds one
 * CannonPkDrawBox for each element of "list" and appends it to items. Each box reads its own
 * object with the same reader, so the reader advances past every element in turn.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.CannonPkDrawBoxDataAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(CannonPkDrawBoxDataAdapter.class)
public class CannonPkDrawBoxData implements IDataInfo {
    public static class CannonPkDrawBox implements Serializable, IDataInfo {
        public String name = "";
        public String num = "";
        public String img = "";
        public String unit = "";

        /**
         * A JSON null under any of the four keys falls through to skipValue, so that field keeps
         * "" instead of making nextString throw.
         */
        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("name".equals(strName) && reader.peek() != JsonToken.NULL) {
                    name = reader.nextString();
                } else if ("num".equals(strName) && reader.peek() != JsonToken.NULL) {
                    num = reader.nextString();
                } else if ("img".equals(strName) && reader.peek() != JsonToken.NULL) {
                    img = reader.nextString();
                } else if ("unit".equals(strName) && reader.peek() != JsonToken.NULL) {
                    unit = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public String msg = "";
    public List<CannonPkDrawBox> items = new ArrayList<>();

    /**
     * Items are appended, not replaced, so reading twice into the same instance doubles the list.
     * A top-level value that is not an object, such as null or an array, is consumed by skipValue
     * and leaves msg and items unchanged. The "list" key must hold an array for beginArray to
     * succeed.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("list".equals(strName)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CannonPkDrawBox box = new CannonPkDrawBox();
                        box.read(reader);
                        this.items.add(box);
                    }
                    reader.endArray();
                } else if ("msg".equals(strName)) {
                    this.msg = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return;
        }
        reader.skipValue();
    }
}
