/*
 * Parses the combined search response, with its "category", "anchors" and "rooms" sections, into
 * one flat list for display. read fills three private lists through readInternal and tags each
 * item with type 1, 2 or 3. collectData then puts a header item of type 4, 5 or 6 in front of each
 * non-empty list and appends the lists to the inherited allData in category, anchor, room order.
 * Category entries with no classification or a blank cname are dropped. Every anchor row also
 * receives the room id of the last anchor in its list.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.search.data.typeadapter.AllResultTypeAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-搜索结果 - 全部搜索
 */
@JsonAdapter(AllResultTypeAdapter.class)
public class SearchResultAllInfo extends SearchResultBaseInfo {

    private static final String EMPTY_STRING = "";
    private static final String ZERO_STRING = "0";

    /**
     * Per-section buffers filled by read and merged by collectData. They are never cleared, so an
     * instance should be read only once.
     */
    private List<SearchResultData> mCategoryList = new ArrayList<>();
    private List<SearchResultData> mAnchorList = new ArrayList<>();
    private List<SearchResultData> mRoomList = new ArrayList<>();

    @Override
    public int getTotalCount() {
        // The combined result always reports a total of 0, whatever it contains.
        return 0;
    }

    @Override
    public void read(JsonReader in) throws Exception {
        JsonToken jsonToken = in.peek();
        if (jsonToken == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                switch (name) {
                    case "category":
                        // The type arguments 1, 2 and 3 match TYPE_CATEGORY, TYPE_HOST and
                        // TYPE_ROOM in SearchResultData.
                        readInternal(in, mCategoryList, 1);
                        break;
                    case "anchors":
                        readInternal(in, mAnchorList, 2);
                        break;
                    case "rooms":
                        readInternal(in, mRoomList, 3);
                        break;
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            // Merging runs only after the whole object has been consumed, so headers and the last
            // anchor's room id are taken from complete lists. Input that is not an object leaves
            // allData unchanged.
            collectData();
        } else {
            in.skipValue();
        }
    }

    /**
     * Each header is inserted before its list is appended, so it comes first. convertData runs
     * after the anchor header is added, so the header row also gets lastHostUserRid. The header
     * sits at index 0, so the last element is still the last anchor: anchors [A, B] become
     * [header5, A, B], each carrying B's room id.
     */
    private void collectData() {
        addFuncItem(mCategoryList, SearchResultData.TYPE_CATEGORY_FUNC);
        allData.addAll(mCategoryList);
        addFuncItem(mAnchorList, SearchResultData.TYPE_HOST_FUNC);
        convertData(mAnchorList);
        allData.addAll(mAnchorList);
        addFuncItem(mRoomList, SearchResultData.TYPE_ROOM_FUNC);
        allData.addAll(mRoomList);
    }

    /**
     * Stamps one room id on every non-null entry, header included, so every row in the anchor
     * section can refer to the final anchor.
     */
    private void convertData(List<SearchResultData> list) {
        if (list != null && list.size() > 0) {
            int size = list.size();
            String rid = getLastHostRid(list);
            for (int i = 0; i < size; i++) {
                SearchResultData data = list.get(i);
                if (data != null) {
                    data.lastHostUserRid = rid;
                }
            }
        }
    }

    /**
     * Returns the roomId stored in the last entry's userinfo. It returns "" when the list is
     * empty, the last entry is null or that entry has no userinfo.
     */
    private String getLastHostRid(List<SearchResultData> list) {
        String rid = "";
        if (list != null && list.size() > 0) {
            int size = list.size();
            if (size >= 1) {
                SearchResultData data = list.get(size - 1);
                if (data != null) {
                    if (data.userinfo != null) {
                        rid = data.userinfo.roomId;
                    }
                }
            }
        } else {
            rid = "";
        }
        return rid;
    }

    private void addFuncItem(List<SearchResultData> list, int funcItemType)  {
        // An empty section adds nothing, not even its header, so the display never shows a heading
        // with no rows under it.
        if (!list.isEmpty()) {
            list.add(0, new SearchResultData(funcItemType));
        }
    }

    private void readInternal(JsonReader in, List<SearchResultData> searchDataList, int type)
            throws Exception {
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
                            while (in.hasNext()) {
                                // The section type is set before parsing, so getItemType reports
                                // the section the row came from.
                                SearchResultData item = new SearchResultData(type);
                                item.read(in);
                                if (type == SearchResultData.TYPE_CATEGORY) {
                                    if (item.classification == null) {
                                        // The item has already been read, so skipping it with
                                        // continue keeps the reader aligned.
                                        continue;
                                    }
                                    // 过滤掉分类名为空的数据
                                    if (!stringIsEmpty(item.classification.cname)) {
                                        searchDataList.add(item);
                                    }
                                } else {
                                    searchDataList.add(item);

                                }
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
            in.skipValue();
        }
    }

    /**
     * Same blank test as for hot words: null, "" or anything that trims to nothing.
     */
    private boolean stringIsEmpty(String info) {
        return TextUtils.isEmpty(info) || info.equals("") || info.trim().equals("") || info.replaceAll(" ", "")
                                                                                          .equals("");
    }

    /**
     * One search result row. Types 1 to 3 are content rows and types 4 to 6 are the section
     * headers added by collectData.
     */
    public static class SearchResultData extends SearchResultBaseInfo.SearchResultBaseItem {
        public static final int TYPE_CATEGORY = 1;
        public static final int TYPE_HOST = 2;
        public static final int TYPE_ROOM = 3;
        public static final int TYPE_CATEGORY_FUNC = 4;
        public static final int TYPE_HOST_FUNC = 5;
        public static final int TYPE_ROOM_FUNC = 6;
        public int mItemType;
        public String liveCount;
        public String lastHostUserRid;
        public String fans;

        /**
         * Counts default to "0" and the room id to "", so fields missing from the JSON show as
         * zero or empty.
         */
        public SearchResultData(int type) {
            mItemType = type;
            liveCount = ZERO_STRING;
            lastHostUserRid = EMPTY_STRING;
            fans = ZERO_STRING;
        }

        @Override
        public int getItemType() {
            return mItemType;
        }

        @Override
        protected boolean onReadMoreItem(JsonReader in, String name) throws Exception {
            boolean isMatched = true;
            switch (name) {
                case "liveCount":
                    if (JsonReaderHelper.isKeyMatchedNotNull("liveCount", name, in)) {
                        liveCount = in.nextString();
                    } else {
                        liveCount = ZERO_STRING;
                        in.skipValue();
                    }
                    // Counts that are non-numeric or not positive become "0": "12" stays "12",
                    // while "-3" and "abc" become "0" because getDouble returns 0 for unparsable
                    // text.
                    if (getDouble(liveCount) <= 0) {
                        liveCount = ZERO_STRING;
                    }
                    break;
                case "fans":
                    if (JsonReaderHelper.isKeyMatchedNotNull("fans", name, in)) {
                        fans = in.nextString();
                    } else {
                        fans = ZERO_STRING;
                        in.skipValue();
                    }
                    if (getDouble(fans) <= 0) {
                        fans = ZERO_STRING;
                    }
                    break;
                default:
                    isMatched = false;
                    break;
            }
            return isMatched;
        }

        /**
         * Parses a decimal number. On a format error it prints the stack trace and returns 0.
         */
        private double getDouble(String value) {
            double doubleValue = 0;
            try {
                doubleValue = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return doubleValue;
        }
    }
}
