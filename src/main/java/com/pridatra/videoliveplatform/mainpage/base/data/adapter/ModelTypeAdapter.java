/*
 * Gson type adapter for CategoryList: read creates a fresh model and hands the stream to its read
 * method. Any exception is printed and dropped, so a malformed payload yields a partly filled or
 * empty CategoryList rather than an error.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;

import java.io.IOException;

public class ModelTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // Only CategoryList values are accepted; other types throw ClassCastException.
        writeModel(out, (CategoryList)value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        CategoryList model = readModel(in);
        return model;
    }

    public void writeModel(JsonWriter out, CategoryList value) throws IOException {
        return;
    }

    public CategoryList readModel(JsonReader in) throws IOException {
        CategoryList model = new CategoryList();
        try {
            model.read(in);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
