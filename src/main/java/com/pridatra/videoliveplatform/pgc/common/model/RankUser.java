/*
 * Reads one ranked user from either a streaming JsonReader or an org.json JSONObject into the
 * inherited GiftRankItem fields, mapping the payload's rid to uid. The two paths treat missing
 * keys differently: the streaming path leaves a missing field untouched, while the JSONObject path
 * overwrites it with a default.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.RankItemAdapter;

import java.io.IOException;

import org.json.JSONObject;

@JsonAdapter(RankItemAdapter.class)
public class RankUser extends GiftRankItem {

    @Override
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys are matched case-sensitively, unlike most readers in this package, so "RID" or
            // "Nickname" would be skipped.
            if ("rid".equals(name)) {
                // For a value that is not an integer, nextInt throws NumberFormatException, and
                // read declares that exception, so it propagates out of read instead of being
                // skipped.
                this.uid = reader.nextInt();
            } else if ("nickname".equals(name)) {
                this.nickname = reader.nextString();
            } else if ("avatar".equals(name)) {
                this.avatar = reader.nextString();
            } else if ("level".equals(name)) {
                this.level = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public void read(JSONObject obj) {
        this.uid = obj.optInt("rid");
        this.nickname = obj.optString("nickname");
        this.avatar = obj.optString("avatar");
        this.level = obj.optInt("level");
    }
}
