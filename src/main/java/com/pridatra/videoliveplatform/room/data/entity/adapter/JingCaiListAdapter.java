/*
 * Gson adapter that reads a JingCaiList: read forwards to parse, which creates a blank instance
 * and lets JingCaiList.read consume the JSON value.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.JingCaiList;

import java.io.IOException;

public class JingCaiListAdapter  extends TypeAdapter<JingCaiList> {

    @Override
    public void write(JsonWriter out, JingCaiList value) throws IOException {
        writeValue(out,value);
    }

    @Override
    public JingCaiList read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, JingCaiList value) throws IOException {

    }

    /**
     * Returns the instance even when reading failed midway; the three caught types are discarded
     * silently, while other runtime exceptions still leave this method.
     */
    public JingCaiList parse(JsonReader reader) throws IOException {
        // A new object per call, so no state is shared between parses.
        JingCaiList rankInfo = new JingCaiList();
        try {
            rankInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e){
             //过滤非法的数据类型
        }
        return rankInfo;
    }
}
