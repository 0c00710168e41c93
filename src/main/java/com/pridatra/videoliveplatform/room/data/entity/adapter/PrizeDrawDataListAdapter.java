/*
 * Reads a PrizeDrawDataList from JSON for Gson by sending read through parse, which constructs an
 * empty list object and lets it consume the current value.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;

import java.io.IOException;

public class PrizeDrawDataListAdapter extends TypeAdapter<PrizeDrawDataList> {
    @Override
    public void write(JsonWriter out, PrizeDrawDataList value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public PrizeDrawDataList read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, PrizeDrawDataList value) throws IOException {

    }

    /**
     * Each call creates its own instance, so nothing carries over between values. Errors of the
     * three caught kinds are silenced and the partly filled instance is returned.
     */
    public PrizeDrawDataList parse(JsonReader reader) throws IOException {
        PrizeDrawDataList prizeDrawDataList = new PrizeDrawDataList();
        try {
            prizeDrawDataList.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return prizeDrawDataList;
    }
}
