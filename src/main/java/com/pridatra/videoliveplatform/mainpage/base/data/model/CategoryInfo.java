/*
 * Parses the filter-machine block. Each cateInfo entry is read as a CateGroup, and its nodes are
 * flattened into one filters list. For each group, the node whose rule is "all" is remembered
 * under the group's class name. The class name of the first flattened node becomes defaultName.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class CategoryInfo implements IDataInfo {
    public String cname;

    public String type;
    public List<CategoryNode> filters = new ArrayList<>();
    public String defaultName = "";
    // 每个筛选器组中规则为 all 的选项
    public HashMap<String, CategoryNode> allFilters = new HashMap<>(3);

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("cname".equals(strName)) {
                cname = reader.nextString();
            } else if ("type".equals(strName)) {
                type = reader.nextString();
            } else if ("cateInfo".equals(strName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    CateGroup filter = new CateGroup();
                    filter.read(reader);
                    // Empty groups add nothing; a later "all" node in the same group replaces an
                    // earlier one in the map, since the key is the group's class name.
                    if (!filter.filters.isEmpty()) {
                        for (CategoryNode filter1 : filter.filters) {
                            if (filter1.rule.equals("all")) {
                                allFilters.put(filter.className, filter1);
                            }
                        }
                        filters.addAll(filter.filters);
                    }
                }
                // Checked after all groups are read, so defaultName comes from the first node of
                // the first non-empty group.
                if (!filters.isEmpty()) {
                    defaultName = filters.get(0).className;
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
