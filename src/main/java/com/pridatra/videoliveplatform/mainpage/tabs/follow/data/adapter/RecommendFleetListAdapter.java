/*
 * Gson type adapter for the recommended fleet list: read creates an empty RecommendFleetList and
 * lets it fill itself from the JSON stream, and write hands off to writeFleetList.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.RecommendFleetList;

import java.io.IOException;

public class RecommendFleetListAdapter  extends TypeAdapter<RecommendFleetList> {
    @Override
    public void write(JsonWriter out, RecommendFleetList value) throws IOException {
        writeFleetList(out,value);
    }

    @Override
    public RecommendFleetList read(JsonReader in) throws IOException {

        return readFleetList(in);
    }

    public  void writeFleetList(JsonWriter out, RecommendFleetList value) throws IOException {


    }
    public  RecommendFleetList readFleetList(JsonReader in) throws IOException {
        RecommendFleetList list = new RecommendFleetList();
        // Parse errors are printed and passed on to the caller, so a partly filled list is
        // never returned.
        try {
            // The list reads its own fields from the reader.
            list.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // IOException and RuntimeException leave unchanged, so unchecked errors keep their own
            // type for the caller; only other checked exceptions are wrapped in a new IOException.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(e);
        }
        return list;
    }
}
