package com.pridatra.videoliveplatform.model.match;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Sub-category entry of a game category, holding a key, a short name and a full name that are read
 * from JSON and used to decide whether the entry is kept. Entries missing a key or name are
 * rejected by isValid. GameCateInfo applies that check to filter its match list.
 */
public class MatchCate implements Serializable, IDataInfo {
    public String key;    // 子属性Key
    public String name;   // 子属性展示名称
    public String full_name;  // 子属性展示全称

    /**
     * Strings start as "" so unread keys never leave null values.
     */
    public MatchCate() {
        key = "";
        name = "";
        full_name = "";
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            // This local key shadows the field of the same name, so the field must be written
            // through this.key.
            String key = reader.nextName();
            if ("key".equals(key)) {
                this.key = reader.nextString();
            } else if ("name".equals(key)) {
                this.name = reader.nextString();
            } else if ("full_name".equals(key)) {
                this.full_name = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public boolean isValid() {
        // full_name is not required; for example key "a" with name "b" and no full_name still
        // passes.
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(name);
    }
}
