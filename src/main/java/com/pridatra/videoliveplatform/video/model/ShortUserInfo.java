/*
 * User details for a short video; the object is serializable and is filled from a JSON object by
 * read.
 */
package com.pridatra.videoliveplatform.video.model;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class ShortUserInfo implements Serializable, IDataInfo {
    public String nickName = "";
    public String rid = "";
    public String avatar = "";
    public String userName = "";

    /**
     * Reads one JSON object, taking the four known keys as strings and skipping any others. Absent
     * keys keep their empty-string defaults, and a JSON null for a known key makes nextString
     * throw.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("nickName".equals(name)) {
                nickName = reader.nextString();
            } else if ("rid".equals(name)) {
                rid = reader.nextString();
            } else if ("avatar".equals(name)) {
                avatar = reader.nextString();
            } else if ("userName".equals(name)) {
                userName = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
