/*
 * Gson adapter that builds a ShortVideoCategoryList by delegating to its read method. write emits
 * nothing for this type.
 */
package com.pridatra.videoliveplatform.shortvideo.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;

import java.io.IOException;

public class ShortVideoCateListJsonAdapter extends TypeAdapter<ShortVideoCategoryList> {
    @Override
    public void write(JsonWriter out, ShortVideoCategoryList value) throws IOException {

    }

    @Override
    public ShortVideoCategoryList read(JsonReader in) throws IOException {
        ShortVideoCategoryList shortVideoCategoryList = new ShortVideoCategoryList();
        // Any parse error is printed and swallowed. Callers then get the list with whatever
        // entries were read before the failure, which may be none.
        try {
            shortVideoCategoryList.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortVideoCategoryList;
    }
}
