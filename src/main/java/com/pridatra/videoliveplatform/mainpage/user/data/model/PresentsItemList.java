/*
 * Parses the gifts under one gift-wall tag: three counters, the tag's own detail as a PresentsTab,
 * and the gift array read element by element with Gift.read. getListData gives the gift list to
 * list-model consumers. As in the other models, each key in read takes exactly one value, and
 * unknown keys are skipped so the reader stays aligned.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.user.data.adapter.PresentsItemListAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 *
 *  某种礼物标签下，多种礼物的实体类
 */

@JsonAdapter(PresentsItemListAdapter.class)
public class PresentsItemList implements ListModel2<PersonalCenterEntity.Gift>,IDataInfo{

    /**
     * The null initializer runs first, then the constructor replaces it with an empty list, so
     * list is never null after construction.
     */
    public List<PersonalCenterEntity.Gift> list = null;      //单个标签下的礼物列表

    public PresentsWallTabList.PresentsTab detail;     //tab标签下的信息


    /**
     * count and total are clamped at 0 in read, while limit is stored just as read.
     */
    public int count,total,limit;

    public PresentsItemList() {

        count = 0;

        total = 0;

        limit = 0;

        list = new ArrayList<>(20);

        detail = new PresentsWallTabList.PresentsTab();
    }


    @Override
    public List<PersonalCenterEntity.Gift> getListData() {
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

            if (JsonReaderHelper.isKeyMatchedNotNull("count", key, reader)) {

                try {

                    count = reader.nextInt();

                    // Clamps the value: for example, a count of -1 becomes 0.
                    if (count < 0) {

                        count = 0;
                    }

                } catch (Exception e) {

                    reader.skipValue();
                }

            } else if (JsonReaderHelper.isKeyMatchedNotNull("total", key, reader)) {

                try {

                    total = reader.nextInt();

                    if (total < 0) {

                        total = 0;
                    }

                } catch (Exception e) {

                    reader.skipValue();
                }

            } else if (JsonReaderHelper.isKeyMatchedNotNull("limit", key, reader)) {

                try {

                    limit = reader.nextInt();

                } catch (NumberFormatException e) {

                    reader.skipValue();
                }

            } else if (JsonReaderHelper.isKeyMatchedNotNull("detail", key, reader)) {

                // detail is filled in place into the PresentsTab the constructor made; a missing
                // detail key leaves every field at its default.
                detail.read(reader);

            } else if (JsonReaderHelper.isKeyMatchedNotNull("list", key, reader)) {

                // A list value that is not an array is skipped whole, so the list stays empty.
                if (JsonReaderHelper.isBeginArray(reader)) {

                    reader.beginArray();

                    while (reader.hasNext()) {

                        PersonalCenterEntity.Gift gift = new PersonalCenterEntity.Gift();

                        gift.read(reader);

                        // Every gift is appended without filtering, so reading twice into one
                        // instance keeps both batches.
                        list.add(gift);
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
