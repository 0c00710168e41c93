/*
 * Gson deserialization for LabaojiGrandPrixInfo, with read passing the reader to parse and parse
 * letting a fresh entity populate itself.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.LabaojiGrandPrixInfo;

import java.io.IOException;

public class LabaojiGrandPrixInfoAdapter extends TypeAdapter<LabaojiGrandPrixInfo> {
    @Override
    public void write(JsonWriter out, LabaojiGrandPrixInfo value) throws IOException {
        writeValue(out,value);
    }

    @Override
    public LabaojiGrandPrixInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, LabaojiGrandPrixInfo value) throws IOException {

    }

    /**
     * No check for a JSON null or a wrongly shaped value is made here, so the entity's read
     * decides. Any IOException, IllegalStateException or NumberFormatException it throws is
     * dropped, leaving whatever fields were set so far.
     */
    public LabaojiGrandPrixInfo parse(JsonReader reader) throws IOException {
        LabaojiGrandPrixInfo labaojiGrandPrixInfo = new LabaojiGrandPrixInfo();
        try {
            labaojiGrandPrixInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e){
            // 过滤非法的数据类型
        }
        return labaojiGrandPrixInfo;
    }
}
