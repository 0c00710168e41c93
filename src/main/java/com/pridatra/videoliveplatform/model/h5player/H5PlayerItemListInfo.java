package com.pridatra.videoliveplatform.model.h5player;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The play list handed to the h5 player: {"items":[{"title":...,"url":...}, ...]}. */
public class H5PlayerItemListInfo {

    public static class H5PlayerItem {
        public String title = "";
        public String url = "";
    }

    public final List<H5PlayerItem> items = new ArrayList<>();

    /** Replaces the items with those of the text; a text that doesn't parse leaves the list empty. */
    public void parseFromString(String src) {
        items.clear();
        if (TextUtils.isEmpty(src)) {
            return;
        }
        try {
            JSONArray array = new JSONObject(src).optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    H5PlayerItem item = new H5PlayerItem();
                    item.title = object.optString("title");
                    item.url = object.optString("url");
                    items.add(item);
                }
            }
        } catch (Exception e) {
            items.clear();
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
