/*
 * Gson type adapter for GameCateItemInfo.MainCate in which the model parses its own JSON; read and
 * write only forward to readItem and writeItem.
 */
package com.pridatra.videoliveplatform.onboard.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import java.io.IOException;

public class MainCateTypeAdapter extends TypeAdapter<GameCateItemInfo.MainCate> {
    @Override
    public GameCateItemInfo.MainCate read(JsonReader in) throws IOException {
        return readItem(in);
    }

    @Override
    public void write(JsonWriter out, GameCateItemInfo.MainCate value) throws IOException {
        writeItem(out, value);
    }

    public void writeItem(JsonWriter out, GameCateItemInfo.MainCate value) throws IOException {
    }

    /**
     * Unlike the item adapter, failures are not printed here. Every exception from the model's
     * read, an IOException included, is wrapped in a new IOException, so the original error is
     * that exception's cause.
     */
    public GameCateItemInfo.MainCate readItem(JsonReader in) throws IOException {
        GameCateItemInfo.MainCate mainCate = new GameCateItemInfo.MainCate();
        try {
            mainCate.read(in);
        } catch (Exception e) {
            throw new IOException(e);
        }
        return mainCate;
    }

}
