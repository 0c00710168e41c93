/*
 * Gson type adapter that reads one MainPageData list item by building an empty model and passing
 * the reader to MainPageData.read. Exceptions from that call are printed, not rethrown, so the
 * caller always gets a model back, even a partly filled one.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;

import java.io.IOException;

public class ListItemTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The cast fails with ClassCastException for any value that is not a MainPageData.
        writeListItem(out, (MainPageData)value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        MainPageData model = readListItem(in);
        return model;
    }

    public void writeListItem(JsonWriter out, MainPageData value) throws IOException {
        return;
    }

    public MainPageData readListItem(JsonReader in) throws IOException {
        MainPageData model = new MainPageData();
        try {
            model.read(in);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
