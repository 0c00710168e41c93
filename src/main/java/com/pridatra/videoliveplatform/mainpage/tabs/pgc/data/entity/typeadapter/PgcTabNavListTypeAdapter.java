/*
 * Gson adapter that builds a PgcTabNavList by letting the list parse the JSON stream itself; write
 * casts its argument to PgcTabNavList and emits nothing.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcTabNavList;

import java.io.IOException;

public class PgcTabNavListTypeAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        writeValue(writer, (PgcTabNavList) o);
    }

    // Serialization is not supported
    public void writeValue(JsonWriter out, PgcTabNavList value) throws IOException {

    }

    public PgcTabNavList readValue(JsonReader in) throws IOException {
        PgcTabNavList navList = new PgcTabNavList();
        try {
            // An exception during parsing is printed, not rethrown, so the caller receives the nav
            // list as filled up to that point.
            navList.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navList;
    }

}
