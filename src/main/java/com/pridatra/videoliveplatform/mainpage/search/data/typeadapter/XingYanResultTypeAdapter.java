/*
 * Gson adapter that reads a SearchResultXingYanInfo by creating an empty model and letting that
 * model read its own fields from the JSON reader.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.typeadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultXingYanInfo;

import java.io.IOException;

public class XingYanResultTypeAdapter extends TypeAdapter<SearchResultXingYanInfo>{

    @Override
    public SearchResultXingYanInfo read(JsonReader in) throws IOException {
        return readXingYanResultInfo(in);
    }

    @Override
    public void write(JsonWriter out, SearchResultXingYanInfo value) throws IOException {
        writeXingYanResultInfo(out, value);
    }

    public void writeXingYanResultInfo(JsonWriter out, SearchResultXingYanInfo value) throws IOException{

    }

    public SearchResultXingYanInfo readXingYanResultInfo(JsonReader in) throws IOException{
        SearchResultXingYanInfo result = new SearchResultXingYanInfo();
        // Every exception from parsing is printed and swallowed, so invalid input produces a model
        // holding only the fields read before the failure, and nothing is thrown to Gson.
        try{
            result.read(in);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
