/*
 * Gson adapter that reads a SearchResultRoomInfo by creating an empty model and letting the model
 * parse the JSON stream itself.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultRoomInfo;

import java.io.IOException;

public class RoomResultTypeAdapter extends TypeAdapter<SearchResultRoomInfo> {

    @Override
    public SearchResultRoomInfo read(JsonReader in) throws IOException {
        return readRoomResultInfo(in);
    }

    @Override
    public void write(JsonWriter out, SearchResultRoomInfo value) throws IOException {
        writeRoomResultInfo(out, value);
    }

    public void writeRoomResultInfo(JsonWriter out, SearchResultRoomInfo value) throws IOException {
    }

    public SearchResultRoomInfo readRoomResultInfo(JsonReader in) throws IOException {
        SearchResultRoomInfo result = new SearchResultRoomInfo();
        // Any exception while parsing is printed and swallowed, so the caller gets a model with
        // only the fields set before the failure rather than a thrown exception.
        try {
            result.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
