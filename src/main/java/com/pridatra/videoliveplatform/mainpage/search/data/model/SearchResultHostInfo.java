/*
 * Parses a search result page of a single kind, holding a total string and an items array, into
 * the inherited total and allData. Each array element is parsed as a
 * SearchResultAllInfo.SearchResultData whose row type comes from getItemType, and the rows are
 * appended in order. Subclasses change only that type, so the parsing loop is shared between
 * anchor and room results.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.search.data.typeadapter.HostResultTypeAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

/**
 * 首页-搜索结果 - 主播搜索
 */
@JsonAdapter(HostResultTypeAdapter.class)
public class SearchResultHostInfo extends SearchResultBaseInfo {

    @Override
    public void read(JsonReader in) throws Exception {
        JsonToken jsonToken = in.peek();
        if (jsonToken == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name) {
                    case "total":
                        if (JsonReaderHelper.isKeyMatchedNotNull("total", name, in)) {
                            this.total = in.nextString();
                        } else {
                            // A missing or rejected total falls back to "0", and the value is
                            // skipped to keep the reader aligned.
                            this.total = "0";
                            in.skipValue();
                        }
                        break;
                    case "items":
                        JsonToken jsonTokenArray = in.peek();
                        if (jsonTokenArray == JsonToken.BEGIN_ARRAY) {
                            in.beginArray();
                            while (in.hasNext()) {
                                // getItemType is overridable, so this same loop produces TYPE_ROOM
                                // rows in SearchResultRoomInfo.
                                SearchResultAllInfo.SearchResultData item = new SearchResultAllInfo.SearchResultData(getItemType());
                                item.read(in);
                                // Unlike the combined result, rows are neither filtered nor given
                                // section headers, and the last-anchor room id is not stamped.
                                allData.add(item);
                            }
                            in.endArray();
                        } else {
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
            // Input that is not an object is consumed and leaves total and allData at their
            // defaults.
            in.skipValue();
        }
    }

    /**
     * Subclasses override this to choose the type given to every parsed row; here it is TYPE_HOST
     * (2).
     */
    protected int getItemType() {
        return SearchResultAllInfo.SearchResultData.TYPE_HOST;
    }

}
