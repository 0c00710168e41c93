/*
 * Represents one filter option parsed from JSON, used both as a multi-type list item and as a
 * click trace source. read fills only cname, ename, rule and clickTrace. The other fields,
 * including url, img, className, typeName and children, keep their defaults unless they are set
 * elsewhere. getItemType sorts nodes into two view types by whether a rule is present.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class CategoryNode implements MultiItemEntity, ClickTraceSource, IDataInfo {
    public String cname = "";
    public String rule = "";
    public String clickTrace = "";
    public String ename = "";
    public String url = "";
    public String img = "";
    /** The name of the filter group the node belongs to (CateGroup's class_name). */
    public String className;
    /** The ename of the category a hero filter belongs to. */
    public String typeName;
    /**
     * Holds a reference to this same object.
     */
    public CategoryNode self = this;
    /**
     * Starts empty, and read never fills it.
     */
    public List<CategoryNode> children = new ArrayList<>();


    @Override public void read(JsonReader jsonReader) throws Exception {
        String name;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            name = jsonReader.nextName();
            if (JsonReaderHelper.isKeyMatchedNotNull("cname", name, jsonReader)) {
                cname = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("ename", name, jsonReader)) {
                ename = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("rule", name, jsonReader)) {
                rule = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("click_trace", name, jsonReader)) {
                clickTrace = jsonReader.nextString();

            } else {
                jsonReader.skipValue();
            }

        }
        jsonReader.endObject();
    }

    @Override
    public int getItemType() {
        // rule starts as "" and is only overwritten by a non-null value. So a node without a rule
        // key is type 2, and a node with rule "x" is type 1.
        if (TextUtils.isEmpty(rule)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override public String getClickTrace() {
        return clickTrace;
    }

    @Override
    public String getH5gid() {
        // Filter nodes keep no h5gid, so callers always get null.
        return null;
    }
}
