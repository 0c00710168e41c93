/*
 * Turns JSON into a UserTimeTaskFirstPayData for Gson: read defers to parse, which builds an empty
 * instance and lets the entity read its own fields from the stream.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskFirstPayData;

import java.io.IOException;

public class UserTimeTaskFirstPayDataAdapter extends TypeAdapter<UserTimeTaskFirstPayData> {
    @Override
    public void write(JsonWriter out, UserTimeTaskFirstPayData value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public UserTimeTaskFirstPayData read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, UserTimeTaskFirstPayData value) throws IOException {

    }

    /**
     * The result is never null. When the entity's read throws IOException, IllegalStateException
     * or NumberFormatException, the exception is swallowed and the fields set before it stay.
     */
    public UserTimeTaskFirstPayData parse(JsonReader reader) throws IOException {
        UserTimeTaskFirstPayData taskData = new UserTimeTaskFirstPayData();
        try {
            taskData.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return taskData;
    }
}
