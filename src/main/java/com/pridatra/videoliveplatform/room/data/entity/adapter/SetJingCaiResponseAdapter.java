/*
 * Gson deserializer for SetJingCaiResponse: read forwards to parse, which constructs an empty
 * response and has it consume the JSON value from the reader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;

import java.io.IOException;

public class SetJingCaiResponseAdapter extends TypeAdapter<SetJingCaiResponse> {

    @Override
    public void write(JsonWriter out, SetJingCaiResponse value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public SetJingCaiResponse read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, SetJingCaiResponse value) throws IOException {

    }

    /**
     * On a caught IOException, IllegalStateException or NumberFormatException the response comes
     * back partly filled with no signal to the caller; other runtime exceptions escape.
     */
    public SetJingCaiResponse parse(JsonReader reader) throws IOException {
        // A new instance per call keeps parses independent.
        SetJingCaiResponse rankInfo = new SetJingCaiResponse();
        try {
            rankInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return rankInfo;
    }
}
