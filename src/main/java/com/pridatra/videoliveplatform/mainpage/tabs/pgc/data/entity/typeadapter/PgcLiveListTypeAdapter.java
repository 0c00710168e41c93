/*
 * Gson adapter that builds a PgcCardList by letting the list parse the JSON stream itself; write
 * casts its argument to PgcCardList and emits nothing.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;

import java.io.IOException;

public class PgcLiveListTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        writeValue(writer, (PgcCardList) o);
    }

    // Serialization is not supported
    public void writeValue(JsonWriter out, PgcCardList value) throws IOException {

    }

    public PgcCardList readValue(JsonReader in) throws IOException {
        PgcCardList navList = new PgcCardList();
        try {
            // An exception during parsing is printed, not rethrown, so the caller receives the
            // list as filled up to that point.
            navList.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navList;
    }
}
