/*
 * Parses one hero group. Each entry in items is read as a CategoryNode and kept only when its
 * rule, ename and cname are all non-empty. A header node built from the group's own cname and
 * ename is then put in front.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class HeroGroup implements IDataInfo {
    //类目简称
    public String ename = "";
    //类目名称
    public String cname = "";
    public List<CategoryNode> items = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if (JsonReaderHelper.isKeyMatchedNotNull("ename", strName, reader)) {
                ename = reader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("cname", strName, reader)) {
                cname = reader.nextString();
            } else if ("items".equals(strName)) {
                if (JsonReaderHelper.isBeginArray(reader)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CategoryNode hero = new CategoryNode();
                        hero.read(reader);
                        // A node missing any of the three fields is still read, which keeps the
                        // reader in step, but is then dropped.
                        if (!TextUtils.isEmpty(hero.rule) && !TextUtils.isEmpty(hero.ename) && !TextUtils.isEmpty(hero.cname)) {
                            items.add(hero);
                        }
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        // Built after the loop so JSON key order does not matter; the header gets no rule, and
        // without both names no header is added, so items can stay empty.
        if (!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(ename)) {
            CategoryNode first = new CategoryNode();
            first.cname = cname;
            first.ename = ename;
            items.add(0, first);
        }
        reader.endObject();
    }
}
