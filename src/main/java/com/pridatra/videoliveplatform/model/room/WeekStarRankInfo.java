/*
 * Parses the weekly-star payload, a top-level object whose hostInfo sub-object and rankList array
 * are handed to the WeekStarHostInfo and WeekStarRankItem readers. Each of those readers consumes
 * exactly its own object, so this loop resumes at the next name.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.WeekStarRankInfoAdapter;

import java.util.ArrayList;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Gson uses this adapter class for the type rather than reflective field mapping.
 */
@JsonAdapter(WeekStarRankInfoAdapter.class)
public class WeekStarRankInfo implements IDataInfo {
    /**
     * 周星的日期信息
     */
    public String week = "";
    public long duration = 0l;
    public int is_detail = 0;
    /**
     * 周星主播信息
     */
    public WeekStarHostInfo hostInfo = new WeekStarHostInfo();
    /**
     * 周星排行信息
     */
    public ArrayList<WeekStarRankItem> weekStarRankItems = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("hostInfo".equals(name)) {
                // This reads into the existing instance, so a repeated hostInfo key overwrites
                // fields instead of replacing the object.
                hostInfo.read(reader);
            } else if ("rankList".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Items are appended without clearing the list first. Reading two rankList
                    // arrays of 3 items each into one instance yields 6 entries.
                    WeekStarRankItem item = new WeekStarRankItem();
                    item.read(reader);
                    weekStarRankItems.add(item);
                }
                reader.endArray();
            } else if ("week".equals(name)) {
                week = reader.nextString();
            } else if ("duration".equals(name)) {
                duration = reader.nextLong();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
