/*
 * Gson TypeAdapter for NoticeBubbles: read creates the object and fills it through
 * NoticeBubbles.read. write hands off to writeValue, whose body is empty.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;

import java.io.IOException;

public class PgcInfoAdapter extends TypeAdapter<NoticeBubbles> {

    @Override
    public NoticeBubbles read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, NoticeBubbles value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, NoticeBubbles value) throws IOException {
    }

    public NoticeBubbles readValue(JsonReader in) throws IOException {
        NoticeBubbles data = new NoticeBubbles();
        try {
            // A failure inside read is printed and swallowed. The returned object holds only the
            // fields set before the failure, and Gson continues as if parsing had succeeded.
            data.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
