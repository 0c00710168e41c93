/*
 * Gson TypeAdapter that builds a ShortVideoCommentList by letting the list read itself from the
 * JsonReader. read delegates to readItems, and write casts the value and delegates to writeItems,
 * whose body writes nothing.
 */
package com.pridatra.videoliveplatform.shortvideo.model.adapter2;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.shortvideo.response.ShortVideoCommentList;

import java.io.IOException;

public class CommentListTypeAdapter extends TypeAdapter {

    public CommentListTypeAdapter() {
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return this.readItems(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        this.writeItems(out, (ShortVideoCommentList) value);
    }

    public void writeItems(JsonWriter out, ShortVideoCommentList value) throws IOException {
    }

    public ShortVideoCommentList readItems(JsonReader in) throws IOException {
        ShortVideoCommentList data = new ShortVideoCommentList();
        try {
            // These three exception types are caught and dropped, so read returns the partly
            // filled list instead of throwing; a malformed payload yields whatever was parsed
            // before the error.
            data.read(in);
        } catch (IOException | IllegalStateException | NumberFormatException e) {
        }
        return data;
    }

}
