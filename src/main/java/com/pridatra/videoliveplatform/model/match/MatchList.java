package com.pridatra.videoliveplatform.model.match;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.match.adapter.MatchListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Holds one page of matches with paging counts and a tip text; Gson is pointed at MatchListAdapter
 * for this type. read copies the counters and tips, then parses each entry of "list" as a
 * MatchInfo. It keeps an entry only when its stage is one of the three known codes.
 */
@JsonAdapter(MatchListAdapter.class)
public class MatchList implements IDataInfo {
    public int count;// 比赛总数
    public String tips = "";// 提示
    public int totalPages;// 总页数
    public int numsPerPage;// 每页个数
    public int currentPage;// 当前页
    public List<MatchInfo> list = new ArrayList<MatchInfo>();// 比赛列表

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("count".equals(key)) {
                // Unlike the number fields in MatchInfo, these nextInt calls are not guarded, so a
                // non-numeric count or page value throws out of read.
                count = reader.nextInt();
            } else if ("totalPages".equals(key)) {
                totalPages = reader.nextInt();
            } else if ("numsPerPage".equals(key)) {
                numsPerPage = reader.nextInt();
            } else if ("currentPage".equals(key)) {
                currentPage = reader.nextInt();
            } else if ("tips".equals(key)) {
                tips = reader.nextString();
            } else if ("list".equals(key)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    MatchInfo info = new MatchInfo();
                    info.read(reader);
                    // A match with no stage or an unknown one is dropped here, so count and the
                    // list length can differ.
                    if (info.isStageValid()) {
                        list.add(info);
                    }

                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}
