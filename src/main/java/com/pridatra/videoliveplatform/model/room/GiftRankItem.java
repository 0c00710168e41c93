/*
 * Holds one gift-ranking entry (user id, nickname, avatar, level, score, position and spec) and
 * fills it either from a streaming Gson JsonReader or from an org.json JSONObject.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.GiftRankItemAdapter;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Gson reads this type through GiftRankItemAdapter. Two read() variants exist, and they cover
 * the same fields.
 */
@JsonAdapter(GiftRankItemAdapter.class)
public class GiftRankItem {
    public int uid = 0;
    public String nickname = "";
    public String avatar = "";
    public int level = 0;
    public long score = 0;
    public int pos = 0;
    public int spec = 0;

    public GiftRankItem() {
    }

    /**
     * Keys match exactly, case included, and no value is null-checked: a null under any known key
     * makes nextInt, nextLong or nextString throw out of read. Fields whose keys are absent keep
     * their current values.
     */
    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
        in.beginObject();
        while (in.hasNext()) {
            String strName = in.nextName();
            if ("uid".equals(strName)) {
                uid = in.nextInt();
            } else if ("nickname".equals(strName)) {
                nickname = in.nextString();
            } else if ("avatar".equals(strName)) {
                avatar = in.nextString();
            } else if ("level".equals(strName)) {
                level = in.nextInt();
            } else if ("score".equals(strName)) {
                // Read as a long, so a score beyond int range, e.g. 3000000000, is kept whole.
                score = in.nextLong();
            } else if ("pos".equals(strName)) {
                pos = in.nextInt();
            } else if ("spec".equals(strName)) {
                spec = in.nextInt();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * Missing keys become 0 or "", so every field is overwritten.
     */
    public void read(JSONObject json) {
        // Unlike the streaming read, this one doesn't throw when a key is absent, and calling it
        // after the streaming read replaces that result in full.
        uid = json.optInt("uid");
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
        level = json.optInt("level");
        score = json.optLong("score");
        pos = json.optInt("pos");
        spec = json.optInt("spec");
    }

}
