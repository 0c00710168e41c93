/*
 * Gson TypeAdapter for CommentItemsList. read calls readCommentItemsList, which creates an empty
 * list object, lets it fill itself from the JsonReader and returns it. write forwards to
 * writeCommentItemsList.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;

import java.io.IOException;

public class CommentItemsListAdapter extends TypeAdapter<CommentItemsList> {

    @Override
    public void write(JsonWriter out, CommentItemsList value) throws IOException {
        writeCommentItemsList(out, value);
    }

    public void writeCommentItemsList(JsonWriter out, CommentItemsList value) throws IOException {
    }

    public CommentItemsList readCommentItemsList(JsonReader in) throws IOException {
        CommentItemsList result = new CommentItemsList();
        // An Exception from result.read is printed and dropped, so the caller gets whatever was
        // filled before the failure. Errors are not caught and still propagate.
        try {
            result.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public CommentItemsList read(JsonReader reader) throws IOException {
        return readCommentItemsList(reader);
    }
}
