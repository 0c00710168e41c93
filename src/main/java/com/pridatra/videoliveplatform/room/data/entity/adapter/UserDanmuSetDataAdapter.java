/*
 * Gson deserializer for UserDanmuSetData: read passes through parse, which creates a blank
 * instance and lets it consume the current JSON value.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;

import java.io.IOException;

public class UserDanmuSetDataAdapter extends TypeAdapter<UserDanmuSetData> {
    @Override
    public void write(JsonWriter out, UserDanmuSetData value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public UserDanmuSetData read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, UserDanmuSetData value) throws IOException {

    }

    /**
     * Malformed input that raises IOException, IllegalStateException or NumberFormatException
     * yields a partly filled object rather than an exception; no JSON null check is done before
     * the entity's read.
     */
    public UserDanmuSetData parse(JsonReader reader) throws IOException {
        UserDanmuSetData userDanmuSetData = new UserDanmuSetData();
        try {
            userDanmuSetData.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return userDanmuSetData;
    }
}
