package com.pridatra.videoliveplatform.model.match;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Streams one game category from a JsonReader into the name, flag, type and url fields inherited
 * from ColumnLiveItemInfoNew.Data, plus a nested list of MatchCate entries. Each match entry is
 * parsed in turn and kept only if it passes its own validity check. isValid accepts the category
 * only when both names are set and ctype is one of three known values. GameCateList applies that
 * check to decide which categories to keep.
 */
public class GameCateInfo extends ColumnLiveItemInfoNew.Data implements IDataInfo {
    public List<MatchCate> match;// 比赛分类列表

    /**
     * Strings start as "" so keys missing from the JSON leave empty values rather than null.
     */
    public GameCateInfo() {
        this.ename = "";
        this.cname = "";
        this.is_default = "";
        this.ctype = "";
        this.url = "";
        this.match = new ArrayList();
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("ename".equals(key)) {
                ename = reader.nextString();
            } else if ("cname".equals(key)) {
                cname = reader.nextString();
            } else if ("is_default".equals(key)) {
                is_default = reader.nextString();
            } else if ("ctype".equals(key)) {
                ctype = reader.nextString();
            } else if ("url".equals(key)) {
                url = reader.nextString();
            } else if ("match".equals(key)) {
                reader.beginArray();
                // Every array element is read fully before the validity check, so a rejected
                // element still advances the reader past it.
                while (reader.hasNext()) {
                    MatchCate cate = new MatchCate();
                    cate.read(reader);
                    if (cate.isValid()) {
                        match.add(cate);
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public boolean isValid() {
        // The ctype check is a closed set: for example, ctype "list" fails even with ename and
        // cname present, and the whole category is dropped.
        return !TextUtils.isEmpty(ename)
                && !TextUtils.isEmpty(cname)
                && !TextUtils.isEmpty(ctype)
                && ("H5".equals(ctype) || "match_booking".equals(ctype) || "schedule_list".equals(ctype));
    }
}
