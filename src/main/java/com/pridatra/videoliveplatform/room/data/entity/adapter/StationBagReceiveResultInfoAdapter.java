/*
 * Converts a JSON value into a StationBagReceiveResultInfo for Gson: read delegates to parse,
 * which creates an empty result object and calls its read on the same JsonReader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.StationBagReceiveResultInfo;

import java.io.IOException;

public class StationBagReceiveResultInfoAdapter extends TypeAdapter<StationBagReceiveResultInfo> {
    @Override
    public void write(JsonWriter out, StationBagReceiveResultInfo value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public StationBagReceiveResultInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, StationBagReceiveResultInfo value) throws IOException {

    }

    /**
     * Never null on return. IOException, IllegalStateException and NumberFormatException from the
     * entity's read are swallowed, leaving a partly filled result and the reader wherever that
     * read stopped.
     */
    public StationBagReceiveResultInfo parse(JsonReader reader) throws IOException {
        StationBagReceiveResultInfo receiveResultInfo = new StationBagReceiveResultInfo();
        try {
            receiveResultInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }

        return receiveResultInfo;
    }
}
