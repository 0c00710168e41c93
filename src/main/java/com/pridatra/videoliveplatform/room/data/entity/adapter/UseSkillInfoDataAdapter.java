/*
 * Reads UseSkillInfoData from JSON for Gson; read calls parse, which builds an empty
 * UseSkillInfoData and has it read its own fields from the stream.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.UseSkillInfoData;

import java.io.IOException;

public class UseSkillInfoDataAdapter extends TypeAdapter<UseSkillInfoData> {
    @Override
    public void write(JsonWriter out, UseSkillInfoData value) throws IOException {
        writeValue(out, value);
    }

    @Override
    public UseSkillInfoData read(JsonReader in) throws IOException {
        return parse(in);
    }

    public void writeValue(JsonWriter out, UseSkillInfoData value) throws IOException {

    }

    /**
     * Returns a non-null object after any caught IOException, IllegalStateException or
     * NumberFormatException, keeping fields already set; exceptions of other types are not caught
     * here.
     */
    public UseSkillInfoData parse(JsonReader reader) throws IOException {
        UseSkillInfoData useSkillInfoData = new UseSkillInfoData();
        try {
            useSkillInfoData.read(reader);
        } catch (IOException e) {
            // 过滤非法的数据类型
        } catch (IllegalStateException e) {
            // 过滤非法的数据类型
        } catch (NumberFormatException e) {
            // 过滤非法的数据类型
        }
        return useSkillInfoData;
    }
}
