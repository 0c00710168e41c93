/*
 * Gson TypeAdapter for OpResultComment. read delegates to readOpResultComment, which constructs
 * the result and lets it parse itself from the JsonReader, turning parse failures into
 * IOException. write forwards to writeOpResultComment.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.OpResultComment;

import java.io.IOException;

public class OpResultCommentAdapter extends TypeAdapter<OpResultComment> {

    @Override
    public void write(JsonWriter out, OpResultComment value) throws IOException {
        writeOpResultComment(out, value);
    }

    public void writeOpResultComment(JsonWriter out, OpResultComment value) throws IOException {
    }

    /**
     * An Exception from result.read is rethrown as an IOException, so no partly filled
     * OpResultComment is returned.
     */
    public OpResultComment readOpResultComment(JsonReader in) throws IOException {
        OpResultComment result = new OpResultComment();
        try {
            result.read(in);
        } catch (Exception e) {
            // IOExceptions from result.read are caught by this Exception clause as well, so they
            // arrive at Gson wrapped, with the original one level down as the cause.
            throw new IOException(e);
        }
        return result;
    }

    @Override
    public OpResultComment read(JsonReader reader) throws IOException {
        return readOpResultComment(reader);
    }
}
