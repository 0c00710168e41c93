/*
 * Fills this holder from one JSON object of integer fields read through a streaming JsonReader.
 * Fields absent from the object keep their default of 0, and unknown names are skipped.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 周星主播信息
 */
public class WeekStarHostInfo implements IDataInfo {
    public int anchroid = 0;
    /**
     * 主播排名
     */
    public int rank = 0;
    public int count = 0;
    public int cate_count = 0;
    public int rank_type = 0;

    @Override
    public void read(JsonReader reader) throws Exception {
        // The reader must be positioned at an object start. endObject below consumes the closing
        // brace, so a caller's reader resumes at its next token.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("anchroid".equals(name)) {
                anchroid = reader.nextInt();
            } else if ("rank".equals(name)) {
                rank = reader.nextInt();
            } else if ("count".equals(name)) {
                count = reader.nextInt();
            } else if ("cate_count".equals(name)) {
                cate_count = reader.nextInt();
            } else if ("rank_type".equals(name)) {
                rank_type = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
