/*
 * Gson TypeAdapter for GiftRankItem: read goes through readValue, which makes a GiftRankItem and
 * lets the entity consume the JSON value, and write goes through writeValue.
 */
package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;

import java.io.IOException;

public class GiftRankItemAdapter extends TypeAdapter<GiftRankItem> {
    @Override
    public GiftRankItem read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, GiftRankItem value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, GiftRankItem value) throws IOException {
    }

    public GiftRankItem readValue(JsonReader in) throws IOException {
        GiftRankItem value = new GiftRankItem();

        // If read throws one of the three caught types, parsing stops quietly and the item as
        // filled so far is returned instead of the exception.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
