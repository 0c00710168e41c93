/*
 * Deserializes a StationBagInfo for Gson; read goes through parse, which makes an empty
 * StationBagInfo and lets it read itself from the stream.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.StationBagInfo;

import java.io.IOException;

public class StationBagInfoAdapter extends TypeAdapter<StationBagInfo> {
    @Override
    public void write(JsonWriter out, StationBagInfo value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public StationBagInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, StationBagInfo value) throws IOException {

    }

    /**
     * No check for a JSON null happens here. The three caught exception kinds are silenced, and
     * the instance is returned with whatever its read set before failing.
     */
    public StationBagInfo parse(JsonReader reader) throws IOException {
        StationBagInfo stationBagInfo = new StationBagInfo();
        try {
            stationBagInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }

        return stationBagInfo;
    }
}
