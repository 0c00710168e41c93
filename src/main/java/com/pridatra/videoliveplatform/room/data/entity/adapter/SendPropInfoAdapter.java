/*
 * Reads a SendPropInfo from JSON for Gson through parse, which creates a blank instance and lets
 * the entity read its own fields.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;

import java.io.IOException;

public class SendPropInfoAdapter extends TypeAdapter<SendPropInfo> {
    @Override
    public void write(JsonWriter out, SendPropInfo value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public SendPropInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, SendPropInfo value) throws IOException {

    }

    /**
     * The returned object is never null. If its read throws IOException, IllegalStateException or
     * NumberFormatException, the error is dropped and whatever fields were set remain.
     */
    public SendPropInfo parse(JsonReader reader) throws IOException {
        SendPropInfo sendPropInfo = new SendPropInfo();
        try {
            sendPropInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }

        return sendPropInfo;
    }
}
