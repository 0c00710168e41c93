/*
 * Gson type adapter for PageConfig. Reading delegates to PageConfig.read, prints any exception and
 * returns whatever was filled in. Writing emits one object with three nested objects:
 * search_config holding a words array, pulldown_config with text, img and url, and index_pop with
 * id, img, url and show_times.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;

import java.io.IOException;

public class SearchConfigAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeSearchConfig(out, (PageConfig)value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        PageConfig model = readSearchConfig(in);
        return model;
    }

    public void writeSearchConfig(JsonWriter out, PageConfig value) throws IOException {
        // Requires searchConfig, its words list, pulldownConfig and indexPop to be non-null; a
        // null one throws NullPointerException partway through and leaves objects unclosed in the
        // output.
        out.beginObject();
        out.name("search_config").beginObject();
        out.name("words").beginArray();
        for(String  s : value.searchConfig.words) {
            out.value(s);
        }
        out.endArray();
        out.endObject();

        out.name("pulldown_config").beginObject();
        out.name("text").value(value.pulldownConfig.text);
        out.name("img").value(value.pulldownConfig.img);
        out.name("url").value(value.pulldownConfig.url);
        out.endObject();

        // show_times is written through the value overload for its field type, unlike the string
        // fields before it.
        out.name("index_pop").beginObject();
        out.name("id").value(value.indexPop.id);
        out.name("img").value(value.indexPop.img);
        out.name("url").value(value.indexPop.url);
        out.name("show_times").value(value.indexPop.showTimes);
        out.endObject();

        out.endObject();
    }

    public PageConfig readSearchConfig(JsonReader in) throws IOException {
        PageConfig model = new PageConfig();
        try {
            model.read(in);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
