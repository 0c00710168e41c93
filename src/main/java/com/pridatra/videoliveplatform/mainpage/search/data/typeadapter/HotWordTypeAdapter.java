/*
 * Gson adapter that reads a SearchHotWordInfo by creating an empty model and delegating the
 * parsing of the reader to that model.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchHotWordInfo;

import java.io.IOException;

public class HotWordTypeAdapter extends TypeAdapter<SearchHotWordInfo> {

    @Override
    public SearchHotWordInfo read(JsonReader in) throws IOException {
        return readHotWordInfo(in);
    }

    @Override
    public void write(JsonWriter out, SearchHotWordInfo value) throws IOException {
        writeHotWordInfo(out, value);
    }

    public void writeHotWordInfo(JsonWriter out, SearchHotWordInfo value) throws IOException {

    }

    public SearchHotWordInfo readHotWordInfo(JsonReader in) throws IOException {
        SearchHotWordInfo res = new SearchHotWordInfo();
        // Exceptions from parsing are printed and swallowed, so a malformed hot-word payload still
        // returns a model, containing whatever fields had been filled before the failure.
        try {
            res.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
