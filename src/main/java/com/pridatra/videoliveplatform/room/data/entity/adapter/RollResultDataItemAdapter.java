/*
 * Gson adapter for a single RollResultDataItem: read delegates to parse, which allocates an empty
 * item and lets it fill itself from the JsonReader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.RollResultDataItem;

import java.io.IOException;

public class RollResultDataItemAdapter extends TypeAdapter<RollResultDataItem> {
    @Override
    public void write(JsonWriter out, RollResultDataItem value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public RollResultDataItem read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, RollResultDataItem value) throws IOException {

    }

    /**
     * Exceptions of the three caught types are absorbed, so a malformed item becomes a partly
     * populated object instead of an exception; anything else propagates.
     */
    public RollResultDataItem parse(JsonReader reader) throws IOException {
        RollResultDataItem dataItem = new RollResultDataItem();
        try {
            dataItem.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return dataItem;
    }
}
