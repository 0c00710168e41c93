/*
 * Gson type adapter that builds a GameCateList by passing the reader to the object's own read
 * method. Writing emits nothing.
 */
package com.pridatra.videoliveplatform.model.match.adapter;

import com.google.gson.TypeAdapter;
import com.pridatra.videoliveplatform.model.match.GameCateList;

import java.io.IOException;

public class GameCateListAdapter extends TypeAdapter<GameCateList> {
    @Override
    public void write(com.google.gson.stream.JsonWriter out, GameCateList value)
            throws IOException {
    }

    @Override
    public GameCateList read(com.google.gson.stream.JsonReader in) throws IOException {
        GameCateList data = new GameCateList();
        try {
            data.read(in);
        } catch (Exception e) {
            // A parse failure is only printed, so the caller still gets the object, filled up to
            // the point where reading stopped.
            e.printStackTrace();
        }
        return data;
    }
}
