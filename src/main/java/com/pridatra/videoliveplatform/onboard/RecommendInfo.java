/*
 * Holds the recommended categories parsed from a JSON array and converts them for other screens.
 * read streams the array with a JsonReader, keeps items that have both cname and ename, and leaves
 * at most nine of them marked default. The list then feeds the server request through
 * getSelectedIds, the navigation slider through toSliderNaviItems and the category grid through
 * toMainCate, the last two capped at nine entries each.
 */
package com.pridatra.videoliveplatform.onboard;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;
import com.pridatra.videoliveplatform.api2.PageUrls;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class RecommendInfo implements IDataInfo {
    public List<RecommendItem> models = new ArrayList<>();

    /**
     * Joins the enames of default items with commas in list order: items a (default), b and c
     * (default) give "a,c", and no default items give an empty string.
     */
    public String getSelectedIds() {
        StringBuilder requestValue = new StringBuilder();
        for (int i = 0; i < models.size(); i++) {
            RecommendItem model = models.get(i);
            if (model.isDefault()) {
                if (requestValue.length() > 0) {
                    requestValue.append(",");
                }
                requestValue.append(model.ename);
            }
        }

        return requestValue.toString();
    }

    public List<SliderNaviItemInfo> toSliderNaviItems() {
        List<SliderNaviItemInfo> dataList = new ArrayList<>();

        for (RecommendItem model : models) {

            SliderNaviItemInfo sliderNaviItemInfo = new SliderNaviItemInfo();
            sliderNaviItemInfo.title = model.cname;
            sliderNaviItemInfo.img = model.img;
            sliderNaviItemInfo.type = "4";
            // The scheme URL pattern is filled with ename first, then cname.
            sliderNaviItemInfo.url = String.format(PageUrls.getCateSchemeUrl(), model.ename, model.cname);
            sliderNaviItemInfo.click_trace = "navs_index";

            dataList.add(sliderNaviItemInfo);
            // Checked after adding, so the list stops at exactly nine entries.
            if (dataList.size() >= 9) {
                break;
            }
        }
        return dataList;
    }

    public GameCateItemInfo.MainCate toMainCate() {
        GameCateItemInfo.MainCate mainCate = new GameCateItemInfo.MainCate();
        for (RecommendItem model : models) {

            GameCateItemInfo.ChildData childData = new GameCateItemInfo.ChildData();
            childData.cname = model.cname;
            childData.ename = model.ename;
            childData.img = model.img;

            mainCate.child_data.add(childData);

            if (mainCate.child_data.size() >= 9) {
                break;
            }
        }
        return mainCate;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RecommendInfo) {
            RecommendInfo dst = (RecommendInfo) o;
            if (models.size() == dst.models.size()) {
                for (int i = 0; i < models.size(); i++) {
                    if (!models.get(i).ename.equals(dst.models.get(i).ename)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        // Parsed items are appended to models, so reading into an object that already has items
        // adds to them.
        reader.beginArray();
        int defaultNum = 0;
        while (reader.hasNext()) {
            reader.beginObject();

            RecommendItem model = new RecommendItem();
            String key = "";
            while (reader.hasNext()) {
                key = reader.nextName();
                if ("cname".equalsIgnoreCase(key)) {
                    model.cname = reader.nextString();
                } else if ("ename".equalsIgnoreCase(key)) {
                    model.ename = reader.nextString();
                } else if ("img".equalsIgnoreCase(key)) {
                    model.img = reader.nextString();
                } else if ("is_default".equalsIgnoreCase(key)) {
                    model.isDefault = reader.nextString();
                } else {
                    // Unknown keys are skipped so the reader moves on to the next name.
                    reader.skipValue();
                }
            }
            // Items missing cname or ename are dropped and do not count toward the default limit.
            if (model.isValid()) {
                models.add(model);

                // Only the first nine default items stay marked as default.
                if (model.isDefault()) {
                    defaultNum++;
                    // With eleven valid default items, the tenth and eleventh are reset to "0" and
                    // the first nine stay default.
                    if (defaultNum > 9) {
                        model.isDefault = "0";
                    }
                }
            }
            reader.endObject();
        }
        reader.endArray();
    }

    public static class RecommendItem {
        /**
         * Read by the row binder to decide the cover; kept apart from isDefault, which drives
         * getSelectedIds.
         */
        public boolean selected = false;
        public String cname = "";
        public String ename = "";
        public String img = "";
        public String isDefault = "";

        public boolean isDefault() {
            return "1".endsWith(isDefault);
        }

        public void setIsDefault(boolean isSelected) {
            // Stores the flag in the same string form the JSON uses, "1" or "0".
            isDefault = isSelected ? "1" : "0";
        }

        public boolean isValid() {
            return !TextUtils.isEmpty(cname) && !TextUtils.isEmpty(ename);
        }
    }
}
