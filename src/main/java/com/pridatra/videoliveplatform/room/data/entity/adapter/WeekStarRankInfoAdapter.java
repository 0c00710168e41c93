/*
 * Gson reads a WeekStarRankInfo through read, which calls parse to create an empty instance and
 * let it fill itself from the JsonReader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;

import java.io.IOException;

/**
 * 周星排行榜用到的数据类型适配器
 */
public class WeekStarRankInfoAdapter extends TypeAdapter<WeekStarRankInfo> {
    @Override
    public void write(JsonWriter out, WeekStarRankInfo value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public WeekStarRankInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, WeekStarRankInfo value) throws IOException {

    }

    /**
     * Any Exception from the entity's read is caught and its stack trace printed; the partly
     * filled object is still returned, so only Errors escape that call.
     */
    public WeekStarRankInfo parse(JsonReader in) throws IOException {
        WeekStarRankInfo weekStarRankInfo = new WeekStarRankInfo();
        try {
            weekStarRankInfo.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekStarRankInfo;
    }

}
