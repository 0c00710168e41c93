/*
 * Parses one page of a follow list into Userinfo entries and exposes them as list data. read walks
 * the top-level object, reads each element of the list array with Userinfo.read, and keeps only
 * users whose rid is non-empty. Every other key, and a list value that is not an array, is skipped
 * whole so the reader stays lined up on the next name.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.user.data.adapter.CommonFollowListAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 关注列表接口的json解析实体类
 */

@JsonAdapter(CommonFollowListAdapter.class)
public class CommonFollowList implements ListModel2<PersonalCenterEntity.Userinfo>,IDataInfo{

    /**
     * Only read fills this list, and it appends without clearing, so calling read twice on the
     * same instance holds both pages.
     */
    public List<PersonalCenterEntity.Userinfo> list = new ArrayList<>(10);

    @Override
    public List<PersonalCenterEntity.Userinfo> getListData() {
        // Returns the live list itself, so anything a caller adds or removes also changes this
        // model.
        return this.list;
    }

    public int getTotalCount() {
        return 0;
    }

    @Override
    public void read(JsonReader reader) throws Exception {

        reader.beginObject();

        String key;

        while (reader.hasNext()) {

            key = reader.nextName();

            if (JsonReaderHelper.isKeyMatchedNotNull("list", key, reader)) {

                if (JsonReaderHelper.isBeginArray(reader)) {

                    reader.beginArray();

                    while (reader.hasNext()) {

                        PersonalCenterEntity.Userinfo entity = new PersonalCenterEntity.Userinfo();

                        entity.read(reader);

                        // A user element with no rid key keeps the default from the Userinfo
                        // constructor and is dropped here, so it never reaches list.
                        if (!TextUtils.isEmpty(entity.rid)) {

                            list.add(entity);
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

        reader.endObject();
    }
}
