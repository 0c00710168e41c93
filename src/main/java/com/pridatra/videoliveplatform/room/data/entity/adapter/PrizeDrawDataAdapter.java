/*
 * Gson adapter reading PrizeDrawData: read hands off to parse, where a new PrizeDrawData is filled
 * by its own read method from the JsonReader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.PrizeDrawData;

import java.io.IOException;

public class PrizeDrawDataAdapter extends TypeAdapter<PrizeDrawData> {
    @Override
    public void write(JsonWriter out, PrizeDrawData value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public PrizeDrawData read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, PrizeDrawData value) throws IOException {

    }

    /**
     * Yields a non-null object unless an uncaught exception escapes. If reading throws
     * IOException, IllegalStateException or NumberFormatException, the exception is discarded and
     * fields set before it remain; other runtime exceptions propagate.
     */
    public PrizeDrawData parse(JsonReader reader) throws IOException {
        PrizeDrawData prizeDrawData = new PrizeDrawData();
        try {
            prizeDrawData.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return prizeDrawData;
    }
}
