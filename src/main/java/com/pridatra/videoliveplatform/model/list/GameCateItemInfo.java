/*
 * Parses a JSON array of main categories into allData, each category possibly holding child
 * categories. read walks the array and hands each element to MainCate.read. MainCate.read reads
 * the string fields and fills child_data from a child_data or cate_sort_m array through
 * ChildData.read, dropping children without an ename. Each child also carries a display style,
 * common or function. MainCate uses that style to count common children, to check whether the last
 * child is a function item, and to build an onboarding recommendation list from the common ones
 * only.
 */
package com.pridatra.videoliveplatform.model.list;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;
import com.pridatra.videoliveplatform.onboard.adapter.GameCateItemInfoTypeAdapter;
import com.pridatra.videoliveplatform.onboard.adapter.MainCateTypeAdapter;
import com.pridatra.videoliveplatform.onboard.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 直播分类信息
 */
@JsonAdapter(GameCateItemInfoTypeAdapter.class)
public class GameCateItemInfo implements IDataInfo {

    /**
     * read appends to this list and never clears it, so reading twice into the same instance
     * accumulates categories.
     */
    public List<MainCate> allData = new ArrayList<>();

    public class ResponseData {
        public int errno = -1;
        public String errmsg = "";
        public ArrayList<MainCate> data;
    }

    public static class ChildData {
        /**
         * Style is never set by read, so parsed children stay STYLE_COMON unless other code
         * changes them.
         */
        public static final int STYLE_COMON = 0;
        public static final int STYLE_FUNC = 1;
        public String cname = "";
        public String ename = "";
        public String img = "";
        public String ext = "";
        public String status = "";
        public boolean isSelected = false;
        public int style = STYLE_COMON;

        public ChildData() {
        }

        /**
         * Copies the text fields and the selection flag but not style, so a copy of a
         * function-style child reverts to STYLE_COMON.
         */
        public ChildData(ChildData data) {
            this.cname = data.cname;
            this.ename = data.ename;
            this.img = data.img;
            this.ext = data.ext;
            this.status = data.status;
            this.isSelected = data.isSelected;
        }

        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while(reader.hasNext()) {
                String itemName = reader.nextName();
                // Keys here are matched ignoring case, unlike BannerModel's exact matching.
                if ("cname".equalsIgnoreCase(itemName)) {
                    cname = reader.nextString();
                } else if("ename".equalsIgnoreCase(itemName)) {
                    ename = reader.nextString();
                } else if("img".equalsIgnoreCase(itemName)) {
                    img = reader.nextString();
                } else if("ext".equalsIgnoreCase(itemName)) {
                    ext = reader.nextString();
                } else if("status".equalsIgnoreCase(itemName)) {
                    status = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        @Override
        public boolean equals(Object o) {
            // Two children with equal ename and cname count as equal; otherwise the inherited
            // identity check decides.
            if(o instanceof ChildData){
                ChildData  dst = (ChildData)o;
                if(this.ename.equals(dst.ename) && this.cname.equals(dst.cname)){
                    return true;
                }
            }
            return super.equals(o);
        }
    }

    @JsonAdapter(MainCateTypeAdapter.class)
    public static class MainCate {
        public String cname = "";
        public String ename = "";
        public String img = "";
        public String ext = "";
        public String status = "";
        public List<ChildData> child_data = new ArrayList<>();

        public MainCate cloneInstance() {
            MainCate main = new MainCate();
            main.cname = this.cname;
            main.ename = this.ename;
            main.img = this.img;
            main.ext = this.ext;
            main.status = this.status;
            // Copies the list but not the children, so the clone shares ChildData objects and a
            // change to a child's style or isSelected shows in both.
            main.child_data.addAll(this.child_data);
            return main;
        }

        public boolean isLastWithFuncItem() {
            if(!child_data.isEmpty() ) {
                 // Only the last child is checked; an empty list returns false.
                 return  ChildData.STYLE_FUNC == child_data.get(child_data.size()-1).style;
            }
            return false;
        }

        public  int getChildDataCommonStlyeSize() {
            int count = 0;
            for (ChildData data : child_data) {
                if (data.style == ChildData.STYLE_COMON) {
                    count++;
                }
            }
            return count;
        }

        public void read(JsonReader reader) throws Exception {
            // When the helper reports no object start, the value is skipped and this MainCate
            // keeps its defaults, yet GameCateItemInfo.read still adds it to allData.
            if (JsonReaderHelper.isBeginObject(reader)) {
                reader.beginObject();
            } else {
                reader.skipValue();
                return;
            }
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("cname".equalsIgnoreCase(itemName)) {
                    cname = reader.nextString();
                } else if ("ename".equalsIgnoreCase(itemName)) {
                    ename = reader.nextString();
                } else if ("img".equalsIgnoreCase(itemName)) {
                    img = reader.nextString();
                } else if ("ext".equalsIgnoreCase(itemName)) {
                    ext = reader.nextString();
                } else if ("status".equalsIgnoreCase(itemName)) {
                    status = reader.nextString();
                } else if ("child_data".equalsIgnoreCase(itemName)) {
                    readChildData(reader);
                } else if("cate_sort_m".equals(itemName)) {
                    readChildData(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        private void readChildData(JsonReader reader) throws Exception {
            reader.beginArray();
            while (reader.hasNext()) {
                ChildData data = new ChildData();
                data.read(reader);
                // Children whose ename is empty are dropped after parsing, so child_data only
                // holds entries with a non-empty ename.
                if(!TextUtils.isEmpty(data.ename)) {
                    child_data.add(data);
                }
            }
            reader.endArray();
        }

        public RecommendInfo toOnBoardRecommendInfo() {
            RecommendInfo info = new RecommendInfo();
            for (ChildData child : child_data) {
                // Function-style children are left out; each common child becomes one
                // recommendation item carrying its ename, cname and img.
                if (child.style == ChildData.STYLE_COMON) {
                    RecommendInfo.RecommendItem item = new RecommendInfo.RecommendItem();
                    item.ename = child.ename;
                    item.cname = child.cname;
                    item.img = child.img;
                    info.models.add(item);
                }
            }
            return info;
        }
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        // The top level must be a JSON array; each element becomes one MainCate, in input order.
        reader.beginArray();
        while (reader.hasNext()) {
            MainCate mainCate = new MainCate();
            mainCate.read(reader);
            allData.add(mainCate);
        }
        reader.endArray();
    }
}
