/*
 * Gson adapter that reads a SearchResultAllInfo by creating an empty model and letting the model
 * parse the JSON stream itself.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultAllInfo;

import java.io.IOException;

public class AllResultTypeAdapter extends TypeAdapter<SearchResultAllInfo> {

    @Override
    public SearchResultAllInfo read(JsonReader in) throws IOException {
        return readAllResultInfo(in);
    }

    @Override
    public void write(JsonWriter out, SearchResultAllInfo value) throws IOException {
        writeAllResultInfo(out, value);
    }

    public void writeAllResultInfo(JsonWriter out, SearchResultAllInfo value) throws IOException {
    }

    public SearchResultAllInfo readAllResultInfo(JsonReader in) throws IOException {
        SearchResultAllInfo result = new SearchResultAllInfo();
        // Any exception during parsing is printed and swallowed, so a malformed payload returns
        // the model with whatever fields were set before the failure instead of failing the Gson
        // call.
        try {
            result.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
