/*
 * Parses a JSON object whose "items" array holds ranking entries into a list, handing each array
 * element to HeroRankItem.read; Gson uses HeroRankInfoAdapter for this type, as its @JsonAdapter
 * annotation directs.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.HeroRankInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(HeroRankInfoAdapter.class)
public class HeroRankInfo implements IDataInfo {
    public List<HeroRankItem> items = new ArrayList<>();

    @Override
    public void read(JsonReader jr) throws Exception {
        jr.beginObject();

        while (jr.hasNext()) {
            String tag = jr.nextName();

            // The key match is case-sensitive, so a key spelled "Items" is skipped.
            if ("items".equals(tag)) {
                // The "items" value must be an array; null or an object makes beginArray throw.
                jr.beginArray();
                while (jr.hasNext()) {
                    HeroRankItem item = new HeroRankItem();
                    item.read(jr);
                    // Entries are appended, so calling read twice on one instance keeps the
                    // earlier entries as well.
                    items.add(item);
                }
                jr.endArray();
            } else {
                jr.skipValue();
            }
        }

        jr.endObject();
    }
}
