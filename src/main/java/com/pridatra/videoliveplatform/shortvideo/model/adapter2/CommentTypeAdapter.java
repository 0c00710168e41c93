/*
 * Gson TypeAdapter that builds a DanmakuList by letting it read itself from the JsonReader. read
 * delegates to readComment, and write casts the value to DanmakuList and delegates to
 * writeComment, whose body writes nothing.
 */
package com.pridatra.videoliveplatform.shortvideo.model.adapter2;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;

import java.io.IOException;

public class CommentTypeAdapter extends TypeAdapter {
    public CommentTypeAdapter() {
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readComment(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeComment(out, (DanmakuList) value);
    }

    public void writeComment(JsonWriter out, DanmakuList value) throws IOException {
    }

    public DanmakuList readComment(JsonReader in) throws IOException {
        DanmakuList data = new DanmakuList();
        try {
            // Exceptions of these three types are caught and dropped, so a malformed payload
            // returns the partly filled DanmakuList instead of throwing.
            data.read(in);
        } catch (IOException | IllegalStateException | NumberFormatException e) {
        }
        return data;
    }

}
