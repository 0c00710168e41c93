/*
 * Deserializes a HotwordsList for Gson by routing read through parse, which builds an empty
 * HotwordsList and asks it to read its own fields from the stream.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.HotwordsList;

import java.io.IOException;

public class HotwordsListAdapter extends TypeAdapter<HotwordsList> {
    @Override
    public void write(JsonWriter out, HotwordsList value) throws IOException {
        writeValue(out,value);
    }

    @Override
    public HotwordsList read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, HotwordsList value) throws IOException {

    }

    /**
     * IOException, IllegalStateException and NumberFormatException are dropped and the partly
     * filled object is returned; any other RuntimeException propagates out of read to the caller.
     */
    public HotwordsList parse(JsonReader reader) throws IOException {
        HotwordsList hotwordsList = new HotwordsList();
        try {
            hotwordsList.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e){
            // 过滤非法的数据类型
        }
        return hotwordsList;
    }
}
