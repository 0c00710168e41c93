/*
 * Room record parsed by streaming one JSON object through read, including two nested objects. read
 * copies five string fields directly. It hands the pictures and classification objects to the read
 * methods of the instances created at construction, so those nested readers consume their own
 * braces. Unknown keys are skipped, and missing keys leave the empty-string defaults.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class ShortVideoRoomInfo implements Serializable, IDataInfo {
    public String hostid = "";
    public String status = "";
    public String stream_status = "";
    public String name = "";
    public String id = "";
    public Pictures pictures = new Pictures();
    public Classification classification = new Classification();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // nextString also accepts JSON numbers and returns them as text, but a JSON null on
            // any of these keys throws.
            if ("hostid".equals(name)) {
                hostid = reader.nextString();
            } else if ("status".equals(name)) {
                status = reader.nextString();
            } else if ("stream_status".equals(name)) {
                stream_status = reader.nextString();
            } else if ("name".equals(name)) {
                // this is required here because the local key variable name shadows the field.
                // Without it, the key string would be overwritten instead of the field.
                this.name = reader.nextString();
            } else if ("id".equals(name)) {
                this.id = reader.nextString();
            } else if ("pictures".equals(name)) {
                // pictures is filled in place rather than replaced, so its value must be a JSON
                // object, because a null would fail at beginObject.
                pictures.read(reader);
            } else if ("classification".equals(name)) {
                classification.read(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public static class Pictures implements Serializable, IDataInfo {
        public String qrcode = "";
        public String img = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("qrcode".equals(name)) {
                    qrcode = reader.nextString();
                } else if ("img".equals(name)) {
                    img = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }

    public static class Classification implements Serializable, IDataInfo {
        public String ename = "";
        public String cname = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("ename".equals(name)) {
                    ename = reader.nextString();
                } else if ("cname".equals(name)) {
                    cname = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

}
