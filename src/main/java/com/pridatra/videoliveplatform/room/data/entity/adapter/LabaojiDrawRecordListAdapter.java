/*
 * Reads a LabaojiDrawRecordList out of Gson's stream: read delegates to parse, which allocates an
 * empty list object and calls its own read on the same reader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;

import java.io.IOException;

public class LabaojiDrawRecordListAdapter extends TypeAdapter<LabaojiDrawRecordList> {
    @Override
    public void write(JsonWriter out, LabaojiDrawRecordList value) throws IOException {
        writeValue(out,value);
    }

    @Override
    public LabaojiDrawRecordList read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, LabaojiDrawRecordList value) throws IOException {

    }

    /**
     * The result is never null. After a caught IOException, IllegalStateException or
     * NumberFormatException it holds only what was read before the failure, and the reader is left
     * where the failing read stopped.
     */
    public LabaojiDrawRecordList parse(JsonReader reader) throws IOException {
        LabaojiDrawRecordList labaojiDrawRecordList = new LabaojiDrawRecordList();
        try {
            labaojiDrawRecordList.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e){
            // 过滤非法的数据类型
        }
        return labaojiDrawRecordList;
    }
}
