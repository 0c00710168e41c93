/*
 * Parses the flat item list returned for one card into DataItemInfo objects with Gson's streaming
 * JsonReader. read descends only into the top-level "list" array and skips every other key.
 * readItem copies six string fields, matching key names case-insensitively and skipping unknown
 * ones. Missing fields stay empty strings, and getListData hands the list to the presenter.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.typeadapter.PgcSubListTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(PgcSubListTypeAdapter.class)
public class PgcDataList  implements ListModel2<PgcDataList.DataItemInfo>, IDataInfo {

    /**
     * read appends here, so each response needs a fresh instance for the list to hold only that
     * response's items.
     */
    public List<DataItemInfo> list = new ArrayList<>();

    @Override
    public void read(JsonReader in) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            // A JSON null under "list" fails the peek check and is consumed by skipValue, leaving
            // the list empty.
            if (in.nextName().equalsIgnoreCase("list") && in.peek() != JsonToken.NULL) {
                in.beginArray();
                while (in.hasNext()) {
                    DataItemInfo item = new DataItemInfo();
                    item.readItem(in);
                    list.add(item);
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }


    @Override
    public List<DataItemInfo> getListData() {
        return list;
    }

    public static class DataItemInfo {

        public String img = "";
        public String title = "";
        public String cardId = "";
        public String subtitle = "";
        public String url = "";
        public String icon = "";

        /**
         * Expects the reader at an object start. nextString returns a JSON number as its text, but
         * a JSON null in any of these six fields makes the reader throw.
         */
        public void readItem(JsonReader in) throws IOException {
            in.beginObject();
            while (in.hasNext()) {
                String name_in_data = in.nextName();
                if (name_in_data.equalsIgnoreCase("img")) {
                    this.img = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("title")) {
                    this.title = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("card_id")) {
                    this.cardId = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("subtitle")) {
                    this.subtitle = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("url")) {
                    this.url = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("icon")) {
                    this.icon = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }
    }
}
