/*
 * Gson type adapter for MatchOp that hands the reader to the model's own read method and writes
 * nothing.
 */
package com.pridatra.videoliveplatform.model.match.adapter;

import com.google.gson.TypeAdapter;
import com.pridatra.videoliveplatform.model.match.MatchOp;

import java.io.IOException;

public class MatchOpAdater extends TypeAdapter<MatchOp> {
    @Override
    public void write(com.google.gson.stream.JsonWriter out, MatchOp value) throws IOException {

    }

    @Override
    public MatchOp read(com.google.gson.stream.JsonReader in) throws IOException {
        MatchOp data = new MatchOp();
        try {
            data.read(in);
        } catch (Exception e) {
            // The error is only printed, so a partly read MatchOp is still returned to Gson.
            e.printStackTrace();
        }

        return data;
    }
}
