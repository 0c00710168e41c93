/*
 * Gson deserializer for PropInfo: read calls parse, which makes a blank PropInfo and has it read
 * its fields from the stream.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.PropInfo;

import java.io.IOException;

public class PropInfoAdapter extends TypeAdapter<PropInfo> {
    @Override
    public void write(JsonWriter out, PropInfo value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public PropInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, PropInfo value) throws IOException {

    }

    /**
     * No null-token check comes before the entity read. An IOException, IllegalStateException or
     * NumberFormatException from it is swallowed and the PropInfo is returned as far as it got.
     */
    public PropInfo parse(JsonReader reader) throws IOException {
        PropInfo propInfo = new PropInfo();
        try {
            propInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }

        return propInfo;
    }
}
