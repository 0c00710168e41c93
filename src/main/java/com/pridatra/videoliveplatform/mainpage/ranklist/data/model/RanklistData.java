/*
 * Holds one ranking response: two day values and two lists of entries. A streaming read fills
 * them, and the class-level JsonAdapter annotation routes Gson through RanklistTypeAdapter to
 * reach that read.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.adapter.RanklistTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 排行榜列表实体类
 */
@JsonAdapter(RanklistTypeAdapter.class)
public class RanklistData implements ListModel2<RanklistItem>, IDataInfo {

    private int cur_day;

    private int pre_day;

    /**
     * The capacity of 20 only presizes the list; read appends to it, so calling read twice on one
     * instance keeps the earlier entries.
     */
    public List<RanklistItem> cur_rank_list = new ArrayList<>(20);

    public List<RanklistItem> pre_rank_list = new ArrayList<>(20);

    /**
     * The list view gets cur_rank_list only; pre_rank_list is parsed but not returned here.
     */
    @Override
    public List<RanklistItem> getListData() {
        return cur_rank_list;
    }

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            switch (name) {
                case "cur_day":
                    cur_day = in.nextInt();
                    break;
                case "pre_day":
                    pre_day = in.nextInt();
                    break;
                // A fresh RanklistItem parses each array element and consumes one whole object
                // before the loop checks hasNext again.
                case "cur_rank_list":
                    in.beginArray();
                    while (in.hasNext()) {
                        RanklistItem ranklistItem = new RanklistItem();
                        ranklistItem.read(in);
                        cur_rank_list.add(ranklistItem);
                    }
                    in.endArray();
                    break;
                case "pre_rank_list":
                    in.beginArray();
                    while (in.hasNext()) {
                        RanklistItem ranklistItem = new RanklistItem();
                        ranklistItem.read(in);
                        pre_rank_list.add(ranklistItem);
                    }
                    in.endArray();
                    break;
                // Unknown keys are skipped along with any nested value, so extra server fields do
                // not break parsing.
                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();
    }

}
