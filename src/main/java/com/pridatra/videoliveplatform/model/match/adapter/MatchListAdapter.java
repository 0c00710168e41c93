/*
 * Gson type adapter that reads a MatchList through the model's own read method and writes nothing
 * for it.
 */
package com.pridatra.videoliveplatform.model.match.adapter;

import com.google.gson.TypeAdapter;
import com.pridatra.videoliveplatform.model.match.MatchList;

import java.io.IOException;

public class MatchListAdapter extends TypeAdapter<MatchList> {
    @Override
    public void write(com.google.gson.stream.JsonWriter out, MatchList value) throws IOException {

    }

    @Override
    public MatchList read(com.google.gson.stream.JsonReader in) throws IOException {
        MatchList data = new MatchList();
        try {
            // Any exception thrown here is printed and swallowed, so a malformed response gives a
            // partly filled MatchList, never null.
            data.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
