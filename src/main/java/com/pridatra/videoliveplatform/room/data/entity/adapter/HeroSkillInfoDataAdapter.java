/*
 * Gson TypeAdapter for HeroSkillInfo: read passes to readValue, which constructs a HeroSkillInfo
 * and hands the reader to its parse method, and write passes to writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;

import java.io.IOException;

public class HeroSkillInfoDataAdapter extends TypeAdapter<HeroSkillInfo> {
    @Override
    public HeroSkillInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, HeroSkillInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, HeroSkillInfo value) throws IOException {
    }

    public HeroSkillInfo readValue(JsonReader in) throws IOException {
        HeroSkillInfo value = new HeroSkillInfo();

        // An IOException, IllegalStateException or NumberFormatException from parse is dropped, so
        // the caller gets the HeroSkillInfo as filled up to the failure rather than an error.
        try {
            value.parse(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
