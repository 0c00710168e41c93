/*
 * Builds the list of gifts a PK panel shows and picks a default gift whose pack options are
 * exposed directly. Each array item is taken out of the outer reader as a tree and re-read from
 * its text by PropGiftItem.read. A failing item is dropped without stopping the loop. The first
 * gift that has packs becomes firstGift, and packs is set to point at that gift's list.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.GiftInfoAdapter;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(GiftInfoAdapter.class)
public class GiftListData {
    public PropGiftData.PropGiftItem firstGift;
    public List<PropGiftData.PropGiftItem> gifts;
    public List<GiftPanelData.GiftPackItem> packs;

    public GiftListData() {
        this.firstGift = new PropGiftData.PropGiftItem();
        this.gifts = new ArrayList();
        this.packs = new ArrayList();
    }

    public void readFromJson(JsonReader reader) throws IOException {
        // Only packs is reset here, and gifts is not, so calling this twice on one instance
        // appends the second payload's gifts after the first.
        this.packs.clear();
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.nextName().equalsIgnoreCase("items")) {
                reader.beginArray();
                boolean firstTaken = false;
                while (reader.hasNext()) {
                    PropGiftData.PropGiftItem tempGift = new PropGiftData.PropGiftItem();
                    // An item that fails to parse is left out of gifts and cannot become
                    // firstGift.
                    JsonElement item = new JsonParser().parse(reader);
                    try {
                        // The item has already been consumed from the outer reader, so it is read
                        // again from its text. Lenient mode lets this reader accept looser JSON
                        // than the default strict mode.
                        JsonReader itemReader = new JsonReader(new StringReader(item.toString()));
                        itemReader.setLenient(true);
                        tempGift.read(itemReader);
                        this.gifts.add(tempGift);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    // the first gift that carries packs supplies the default selection
                    if (this.packs.size() == 0 && (!firstTaken || tempGift.packs.size() > 0)) {
                        // If no item has packs, firstGift stays the first item read.
                        firstTaken = true;
                        this.firstGift = tempGift;
                        // Worked case with items A (no packs), B (two packs) and C (three packs).
                        // A is taken because nothing is taken yet. B replaces A because packs is
                        // still empty and B has packs. C is ignored because packs now holds B's
                        // two. packs is the same list object as firstGift.packs, not a copy.
                        this.packs = this.firstGift.packs;
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
