/*
 * Turns a JSON value into an AccompanyInfo for Gson: read hands the stream to parse, which creates
 * an empty AccompanyInfo and lets the entity fill itself from the reader.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.AccompanyInfo;

import java.io.IOException;

public class AccompanyInfoAdapter extends TypeAdapter<AccompanyInfo> {
    @Override
    public void write(JsonWriter out, AccompanyInfo value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public AccompanyInfo read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, AccompanyInfo value) throws IOException {

    }

    /**
     * Returns a non-null object. Any Exception from the entity's read is swallowed, and whatever
     * it set before failing stays in the result, so only Errors or a failing constructor reach the
     * caller.
     */
    public AccompanyInfo parse(JsonReader reader) throws IOException {
        AccompanyInfo accompanyInfo = new AccompanyInfo();
        try {
            accompanyInfo.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        } catch (Exception e) {
            // 其它类型的异常同样忽略
        }
        return accompanyInfo;
    }
}
