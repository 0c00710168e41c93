/*
 * Parses the tab navigation response into NavInfo entries with Gson's streaming JsonReader. read
 * walks the top-level object, descends only into the "list" array and builds one NavInfo per
 * element. Each NavInfo fills the name, type, default flag and url fields it shares with
 * ColumnLiveItemInfoNew.Data, plus its own liveswitch. Key names match case-insensitively and
 * unknown keys are skipped, so absent fields keep their defaults.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.typeadapter.PgcTabNavListTypeAdapter;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(PgcTabNavListTypeAdapter.class)
public class PgcTabNavList implements ListModel2<PgcTabNavList.NavInfo>, IDataInfo {

    public List<NavInfo> navList = new ArrayList<>();


    @Override
    public void read(JsonReader in) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            // A null "list" value fails the peek check and is consumed by skipValue, so navList
            // stays empty.
            if (in.nextName().equalsIgnoreCase("list") && in.peek() != JsonToken.NULL) {
                in.beginArray();
                while (in.hasNext()) {
                    NavInfo data = new NavInfo();
                    data.read(in);
                    navList.add(data);
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }


    @Override
    public List<NavInfo> getListData() {
        return navList;
    }

    public int getCount() {
        return navList.size();
    }


    public static class NavInfo extends ColumnLiveItemInfoNew.Data {

        /**
         * Stays 1 unless the response carries a liveswitch key.
         */
        public int liveswitch = 1;

        public void read(JsonReader in) throws IOException {
            in.beginObject();
            while (in.hasNext()) {
                String name_in_data = in.nextName();
                if (name_in_data.equalsIgnoreCase("ename")) {
                    this.ename = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("cname")) {
                    this.cname = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("ctype")) {
                    this.ctype = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("is_default")) {
                    // is_default is read as a string; nextString turns a JSON number into its text
                    // but throws on a JSON boolean.
                    this.is_default = in.nextString();
                } else if (name_in_data.equalsIgnoreCase("liveswitch")) {
                    // nextInt accepts a number or a numeric string, but throws on a fractional or
                    // non-numeric value.
                    this.liveswitch = in.nextInt();
                } else if (name_in_data.equalsIgnoreCase("url")) {
                    this.url = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }
    }
}
