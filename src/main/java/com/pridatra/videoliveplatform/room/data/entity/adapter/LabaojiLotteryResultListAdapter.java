/*
 * Converts JSON into a LabaojiLotteryResultList for Gson; read defers to parse, which makes an
 * empty instance and has the entity read itself from the stream.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.LabaojiLotteryResultList;

import java.io.IOException;

public class LabaojiLotteryResultListAdapter extends TypeAdapter<LabaojiLotteryResultList> {
    @Override
    public void write(JsonWriter out, LabaojiLotteryResultList value) throws IOException {
        writeValue(out,value);
    }

    @Override
    public LabaojiLotteryResultList read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, LabaojiLotteryResultList value) throws IOException {

    }

    /**
     * The three caught exception types end the read early without an error, so callers get a
     * partial object rather than an exception; other unchecked exceptions are not caught.
     */
    public LabaojiLotteryResultList parse(JsonReader reader) throws IOException {
        LabaojiLotteryResultList labaojiLotteryResultList = new LabaojiLotteryResultList();
        try {
            labaojiLotteryResultList.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e){
            // 过滤非法的数据类型
        }
        return labaojiLotteryResultList;
    }
}
