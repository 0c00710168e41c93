/*
 * Reads a skill category and its level from one JSON object and records whether the pair is
 * usable. valid is true only when cate is non-empty and level is above zero.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 类型等级dto.
 */
public class CateLevelInfo implements IDataInfo {
    /**
     * 技能分类.
     */
    public String cate = "";

    /**
     * 等级.
     */
    public int level = 0;

    public boolean valid;

    public CateLevelInfo() {
    }

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("cate".equals(name) && in.peek() != JsonToken.NULL) {
                cate = in.nextString();
            } else if ("level".equals(name) && in.peek() != JsonToken.NULL) {
                // A level that is not an int, such as 2.5 or "high", makes nextInt throw. The
                // value is then skipped so the loop can continue, and level keeps its previous
                // value.
                try {
                    level = in.nextInt();
                } catch (Exception ex) {
                    in.skipValue();
                }
            } else {
                in.skipValue();
            }
        }
        if (!TextUtils.isEmpty(cate) && level > 0) {
            valid = true;
        } else {
            valid = false;
        }
        in.endObject();
    }
}
