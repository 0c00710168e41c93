/*
 * Parses the page configuration object into three parts: search words, the pull-down entry and the
 * index popup. read sends the search_config, pulldown_config and index_pop keys to the matching
 * nested reader, which fills its pre-created object in place. Missing sections keep their empty
 * defaults.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.data.adapter.SearchConfigAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(SearchConfigAdapter.class)
public class PageConfig implements IDataInfo {

    /**
     * Sections are created up front, so callers get empty defaults instead of null when a key is
     * absent.
     */
    public SearchConfig searchConfig = new SearchConfig();

    public PulldownConfig pulldownConfig = new PulldownConfig();

    public IndexPop indexPop = new IndexPop();

    /**
     * Any key other than the three is skipped, which keeps the reader positioned at the next name.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("search_config".equals(strName)) {
                searchConfig.read(reader);
            } else if ("pulldown_config".equals(strName)) {
                pulldownConfig.read(reader);
            } else if ("index_pop".equals(strName)) {
                indexPop.read(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Collects the words strings in order; a repeated words key appends to the list rather than
     * replacing it.
     */
    public static class SearchConfig implements IDataInfo {

        public List<String> words = new ArrayList<>(2);

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("words".equals(strName)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        words.add(reader.nextString());
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Text, img and url from pulldown_config, each staying empty when absent.
     */
    public static class PulldownConfig implements IDataInfo {

        public String text = "";
        public String img = "";
        public String url = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("text".equals(strName)) {
                    text = reader.nextString();
                } else if ("img".equals(strName)) {
                    img = reader.nextString();
                } else if ("url".equals(strName)) {
                    url = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Fields of the index_pop object; showTimes stays 0 when show_times is absent or skipped.
     */
    public static class IndexPop implements IDataInfo {

         public String id = "";
         public String img = "";
         public String url = "";
         public int showTimes = 0;
         public int unusedCount = 0;
         public String unusedText = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("id".equals(strName)) {
                    id = reader.nextString();
                } else if ("img".equals(strName)) {
                    img = reader.nextString();
                } else if ("url".equals(strName)) {
                    url = reader.nextString();
                } else if ("show_times".equals(strName)) {
                    try {
                        showTimes = reader.nextInt();
                    } catch (NumberFormatException e) {
                        // 非整数值未被读取，需跳过
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
