/*
 * Reads a gift payload from a Gson JsonReader into two GiftItem entries, base and custom, plus a
 * coin count. Gift.read walks the top-level object and hands each nested object to the matching
 * GiftItem.read, which consumes that object through its closing brace so the outer loop resumes at
 * the next name. Unknown keys are skipped whole, and any field whose key is absent keeps its
 * initial value, which is an empty string or zero.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.GiftAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Gson uses GiftAdapter for this type in place of its own reflective field binding.
 */
@JsonAdapter(GiftAdapter.class)
public class Gift implements Serializable, IDataInfo {

    public GiftItem base = new GiftItem();
    public GiftItem custom = new GiftItem();

    public int coins;

    /**
     * One gift variant; read expects the reader to sit at the start of an object, otherwise
     * beginObject throws.
     */
    public static class GiftItem implements Serializable, IDataInfo {
        public String name = "";
        public String pic = "";

        public int get;

        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();

            while (reader.hasNext()) {

                String strName = reader.nextName();
                if ("get".equals(strName)) {
                    // A value that cannot be parsed as an int, such as the string "abc", throws
                    // NumberFormatException; skipping it leaves get unchanged and keeps the reader
                    // aligned on the next name.
                    try {
                        get = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("name".equals(strName)) {
                    name = reader.nextString();
                } else if ("picture".equals(strName)) {
                    // picture is an object and only its "mb" string becomes pic, so
                    // {"picture":{"mb":"a.png","pc":"b.png"}} yields pic "a.png".
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String strName2 = reader.nextName();
                        if ("mb".equals(strName2)) {
                            pic = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }

    @Override
    public void read(JsonReader reader) throws Exception {

        reader.beginObject();

        while (reader.hasNext()) {

            String strName = reader.nextName();
            if ("base".equals(strName)) {
                base.read(reader);
            } else if ("custom".equals(strName)) {
                custom.read(reader);
            } else if ("coins".equals(strName)) {
                try {
                    coins = reader.nextInt();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }
}
