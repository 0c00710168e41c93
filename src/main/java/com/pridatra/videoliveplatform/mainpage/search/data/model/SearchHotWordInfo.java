/*
 * Parses a search hot-word response from a Gson JsonReader into SearchHotWord entries kept in the
 * inherited items list. read walks the top-level object, reads only the "items" array and hands
 * each element to SearchHotWord.read. Entries whose name is null, empty or whitespace-only are
 * dropped, and the kept ones are ranked 1, 2, 3 in the order they arrive. A value that is not an
 * object is skipped whole, so the reader stays positioned for the caller.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;
import com.pridatra.videoliveplatform.mainpage.search.data.typeadapter.HotWordTypeAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;

import tv.panda.core.mvp.model.ListModel;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 首页-搜索 - 热词
 */
@JsonAdapter(HotWordTypeAdapter.class)
public class SearchHotWordInfo extends ListModel<SearchHotWordInfo.SearchHotWord> implements IDataInfo {

    public SearchHotWordInfo() {
        // items starts empty so read can append to it; read never clears it, so reading twice into
        // one instance accumulates entries.
        items = new ArrayList<>();
    }

    @Override
    public void read(JsonReader in) throws Exception {
        JsonToken jsonToken = in.peek();
        if (jsonToken == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name) {
                    case "items":
                        JsonToken jsonTokenArray = in.peek();
                        if (jsonTokenArray == JsonToken.BEGIN_ARRAY) {
                            in.beginArray();
                            // The counter starts at 1 and advances only for kept words: for names
                            // "a", "  ", "b" the ranks are 1 and 2, and the blank one is
                            // discarded.
                            int index = 1;
                            while (in.hasNext()) {
                                SearchHotWord item = new SearchHotWord();
                                item.read(in);
                                if (!stringIsEmpty(item.name)) {
                                    item.rank = index++;
                                    items.add(item);
                                }
                            }
                            in.endArray();
                        } else {
                            // A null or non-array "items" value is skipped so the surrounding
                            // object loop stays aligned.
                            in.skipValue();
                        }
                        break;
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
        } else {
            // Skipping a null or non-object value consumes it, leaving items empty.
            in.skipValue();
        }
    }

    /**
     * True for null, "" or any string that trims to nothing. For example, "  " trims to "" and
     * counts as empty, while " a " does not.
     */
    private boolean stringIsEmpty(String info) {
        return TextUtils.isEmpty(info) || info.equals("") || info.trim().equals("") || info.replaceAll(" ", "")
                                                                                          .equals("");
    }

    /**
     * One hot word. Its string fields default to "", so a missing key leaves an empty string
     * rather than null, and rank is assigned only by the enclosing read.
     */
    public static class SearchHotWord implements ClickTraceSource, IDataInfo {
        public String name = "";
        public String url = "";
        public String click_trace = "";
        public int rank = 0;

        @Override
        public String getClickTrace() {
            return click_trace;
        }

        @Override
        public String getH5gid() {
            // A hot word carries no H5 game id, so callers always get null here.
            return null;
        }

        @Override
        public void read(JsonReader in) throws Exception {
            JsonToken jsonToken = in.peek();
            if (jsonToken == JsonToken.BEGIN_OBJECT) {
                in.beginObject();
                while (in.hasNext()) {
                    String name = in.nextName();
                    switch (name) {
                        case "name":
                            // If the helper accepts the value, it is read as a string; otherwise
                            // the field is reset to "" and the value is skipped so the reader
                            // moves past it.
                            if (JsonReaderHelper.isKeyMatchedNotNull("name", name, in)) {
                                this.name = in.nextString();
                            } else {
                                this.name = "";
                                in.skipValue();
                            }
                            break;
                        case "url":
                            if (JsonReaderHelper.isKeyMatchedNotNull("url", name, in)) {
                                this.url = in.nextString();
                            } else {
                                this.url = "";
                                in.skipValue();
                            }
                            break;
                        case "click_trace":
                            if (JsonReaderHelper.isKeyMatchedNotNull("click_trace", name, in)) {
                                this.click_trace = in.nextString();
                            } else {
                                this.click_trace = "";
                                in.skipValue();
                            }
                            break;
                        default:
                            in.skipValue();
                            break;
                    }
                }
                in.endObject();
            } else {
                in.skipValue();
            }
        }
    }

}
