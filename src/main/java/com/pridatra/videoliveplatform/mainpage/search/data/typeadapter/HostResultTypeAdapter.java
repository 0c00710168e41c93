/*
 * Gson adapter that reads a SearchResultHostInfo by creating an empty model and having the model
 * consume the JSON reader itself.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultHostInfo;

import java.io.IOException;

public class HostResultTypeAdapter extends TypeAdapter<SearchResultHostInfo> {

    @Override
    public SearchResultHostInfo read(JsonReader in) throws IOException {
        return readHostResultInfo(in);
    }

    @Override
    public void write(JsonWriter out, SearchResultHostInfo value) throws IOException {
        writeHostResultInfo(out, value);
    }

    public void writeHostResultInfo(JsonWriter out, SearchResultHostInfo value) throws IOException {
    }

    public SearchResultHostInfo readHostResultInfo(JsonReader in) throws IOException {
        SearchResultHostInfo result = new SearchResultHostInfo();
        // Any exception raised while parsing is printed and swallowed, so bad input yields a model
        // holding only the fields read before the failure, and the caller sees no error.
        try {
            result.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
