/*
 * Gson type adapter that has GameCateItemInfo parse itself from the JSON stream; read forwards to
 * readItem and write forwards to writeItem.
 */
package com.pridatra.videoliveplatform.onboard.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import java.io.IOException;

public class GameCateItemInfoTypeAdapter extends TypeAdapter<GameCateItemInfo> {
    @Override
    public GameCateItemInfo read(JsonReader in) throws IOException {
        return readItem(in);
    }

    @Override
    public void write(JsonWriter out, GameCateItemInfo value) throws IOException {
        writeItem(out, value);
    }

    public void writeItem(JsonWriter out, GameCateItemInfo value) throws IOException {
    }

    /**
     * Builds an empty model and calls its read on the reader. Any exception is printed and then
     * rethrown: an IOException as is, and any other exception wrapped in one, so Gson sees only
     * IOExceptions.
     */
    public GameCateItemInfo readItem(JsonReader in) throws IOException {
        GameCateItemInfo gameCateItemInfo = new GameCateItemInfo();
        try {
            gameCateItemInfo.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return gameCateItemInfo;
    }

}
