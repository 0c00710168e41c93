/*
 * Gson adapter that reads a StickPropInfo: read hands the reader to parse, which lets a fresh
 * StickPropInfo populate itself.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;

import java.io.IOException;

public class StickPropInfoAdapter extends TypeAdapter<StickPropInfo> {
    @Override
    public void write(JsonWriter out, StickPropInfo value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public StickPropInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, StickPropInfo value) throws IOException {

    }

    /**
     * If the entity's read throws one of the three caught types, the exception is discarded and
     * the object is returned as read so far; other unchecked exceptions still propagate to Gson.
     */
    public StickPropInfo parse(JsonReader reader) throws IOException {
        StickPropInfo stickPropInfo = new StickPropInfo();
        try {
            stickPropInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return stickPropInfo;
    }
}
