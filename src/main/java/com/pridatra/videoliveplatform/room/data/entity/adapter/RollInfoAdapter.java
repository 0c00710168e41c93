/*
 * Deserializes a LottoryListResponse for Gson; read passes through parse, which creates an empty
 * response and calls its readFrom method, not read, on the reader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryListResponse;

import java.io.IOException;

public class RollInfoAdapter extends TypeAdapter<LottoryListResponse> {
    @Override
    public void write(JsonWriter out, LottoryListResponse value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public LottoryListResponse read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, LottoryListResponse value) throws IOException {

    }

    /**
     * Returns the response even after a caught IOException, IllegalStateException or
     * NumberFormatException, holding what readFrom set before failing; other exceptions pass to
     * the caller.
     */
    public LottoryListResponse parse(JsonReader reader) throws IOException {
        LottoryListResponse response = new LottoryListResponse();
        try {
            response.readFrom(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return response;
    }
}
