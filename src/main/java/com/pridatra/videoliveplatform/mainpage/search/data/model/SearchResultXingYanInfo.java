/*
 * Parses a search result page whose items are XingYanItemInfo objects, keeping the total as a
 * string alongside them. read follows the same total and items pattern as the anchor result,
 * skipping unknown keys and non-object input. The class declares its own private allData list,
 * which hides the inherited one, and getListData returns that private list, so the inherited
 * allData stays empty for this type.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.search.data.typeadapter.XingYanResultTypeAdapter;
import com.pridatra.videoliveplatform.model.xingyan.XingYanItemInfo;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-搜索结果 -  行颜搜索
 */
@JsonAdapter(XingYanResultTypeAdapter.class)
public class SearchResultXingYanInfo extends SearchResultBaseInfo {

    /**
     * Hides the base class field of the same name. Every use of allData inside this class means
     * this list of XingYanItemInfo.
     */
    private List<XingYanItemInfo> allData = new ArrayList<>();

    @Override
    public List getListData() {
        return allData;
    }

    @Override
    public int getTotalCount() {
        // Delegates to the base, which returns 0, so the parsed total string is not reflected
        // here.
        return super.getTotalCount();
    }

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
                            // skipped so the reader stays aligned.
                            this.total = "0";
                            in.skipValue();
                        }
                        break;
                    case "items":
                        JsonToken jsonTokenArray = in.peek();
                        if (jsonTokenArray == JsonToken.BEGIN_ARRAY) {
                            in.beginArray();
                            while (in.hasNext()) {
                                // Each element is parsed by XingYanItemInfo.read and appended with
                                // no filtering.
                                XingYanItemInfo item = new XingYanItemInfo();
                                item.read(in);
                                allData.add(item);
                            }
                            in.endArray();
                        } else {
                            // A null or non-array "items" value is skipped, leaving the list
                            // empty.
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
            // Input that is not an object is consumed whole, leaving total at "0" and the list
            // empty.
            in.skipValue();
        }
    }
}
