/*
 * Parses a JSON array of category objects into the list shown as top navigation, keeping only
 * entries that pass isValid. Gson reaches this class through ModelTypeAdapter, named in the
 * annotation.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.data.adapter.ModelTypeAdapter;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ModelTypeAdapter.class)
public class CategoryList implements ListModel2<ColumnLiveItemInfoNew.Data>, IDataInfo {
    public List<ColumnLiveItemInfoNew.Data> list = new ArrayList<ColumnLiveItemInfoNew.Data>(5);

    /**
     * Returns the list itself rather than a copy, so changes made by callers show up here.
     */
    @Override public List<ColumnLiveItemInfoNew.Data> getListData() {
        return list;
    }

    @Override public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            // Each element is read as a Category and added only if it is valid, so unsupported
            // ctype values never reach the list. read appends, so a second call adds to the
            // entries already present.
            Category item = new Category();
            item.read(jsonReader);
            if (item.isValid()) {
                list.add(item);
            }
        }
        jsonReader.endArray();
    }
}
