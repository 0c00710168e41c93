/*
 * Reads one ranking entry from a JSON object, matching each known name to a field with nextInt or
 * nextString. Unmatched names are skipped, so extra fields from the server do not break parsing.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

public class WeekStarRankItem implements IDataInfo {
    /**
     * 用户排名
     */
    public int rankid;
    public int count;
    public int rid;
    /**
     * String fields start as empty strings, so a missing key leaves a non-null value; int fields
     * start at 0.
     */
    public String roomid = "";
    public String nickName = "";
    public String avatar = "";
    public int level;
    public String style_type = "";

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("rankid".equals(name)) {
                // nextInt accepts a quoted "12" but throws on a non-integer such as 1.5, and the
                // exception propagates out of read.
                rankid = reader.nextInt();
            } else if ("count".equals(name)) {
                count = reader.nextInt();
            } else if ("rid".equals(name)) {
                rid = reader.nextInt();
            } else if ("nickName".equals(name)) {
                nickName = reader.nextString();
            } else if ("avatar".equals(name)) {
                avatar = reader.nextString();
            } else if ("level".equals(name)) {
                level = reader.nextInt();
            } else if ("roomid".equals(name)) {
                roomid = reader.nextString();
            } else if ("style_type".equals(name)) {
                style_type = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
