/*
 * Deserializes UserTimeTaskData for Gson by routing read through parse, which makes an empty
 * object and asks it to read its fields from the JsonReader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskData;

import java.io.IOException;

public class UserTimeTaskDataAdapter extends TypeAdapter<UserTimeTaskData> {
    @Override
    public void write(JsonWriter out, UserTimeTaskData value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public UserTimeTaskData read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, UserTimeTaskData value) throws IOException {

    }

    /**
     * The three caught exception types are dropped without a trace, so callers get the object as
     * far as reading got; other runtime exceptions escape to Gson.
     */
    public UserTimeTaskData parse(JsonReader reader) throws IOException {
        UserTimeTaskData taskData = new UserTimeTaskData();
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
