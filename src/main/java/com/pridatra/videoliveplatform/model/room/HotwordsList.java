/*
 * Reads a JSON array of strings into the hotwords list; Gson uses HotwordsListAdapter for this
 * type, as its @JsonAdapter annotation directs.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.HotwordsListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(HotwordsListAdapter.class)
public class HotwordsList {
    /**
     * 6 is only the starting capacity; the list grows for longer arrays, and repeated read calls
     * append.
     */
    public List<String> hotwords = new ArrayList<>(6);

    public void read(JsonReader jr) throws IOException {
        jr.beginArray();
        while (jr.hasNext()) {
            // A null element makes nextString throw, ending the read with the earlier strings
            // already added.
            hotwords.add(jr.nextString());
        }
        jr.endArray();
    }
}
