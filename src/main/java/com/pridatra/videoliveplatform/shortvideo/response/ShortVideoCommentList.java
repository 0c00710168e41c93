/*
 * Parses one page of short video comments from a streaming JSON reader. The top-level object gives
 * a total count and an items array, whose objects are read field by field into ShortVideoComment
 * entries, and unknown keys are skipped.
 */
package com.pridatra.videoliveplatform.shortvideo.response;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.shortvideo.model.adapter2.CommentListTypeAdapter;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoComment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListData;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 短视频的评论数据
 */
@JsonAdapter(CommentListTypeAdapter.class)
public class ShortVideoCommentList extends ListData<ShortVideoComment> implements IDataInfo {

    /**
     * Stays 0 when the JSON has no total key.
     */
    public int total;
    public List<ShortVideoComment> items = new ArrayList<>();

    @Override
    public void read(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if ("items".equals(name)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    jsonReader.beginObject();
                    ShortVideoComment commentItem = new ShortVideoComment();
                    while (jsonReader.hasNext()) {
                        // Each name is matched on its own, so keys work in any order, and a
                        // repeated key overwrites the earlier value.
                        String name_in_item = jsonReader.nextName();
                        if ("createtime".equals(name_in_item)) {
                            commentItem.createTime = jsonReader.nextString();
                        } else if ("comment".equals(name_in_item)) {
                            commentItem.comment = jsonReader.nextString();
                        } else if ("nickname".equals(name_in_item)) {
                            commentItem.nickName = jsonReader.nextString();
                        } else if ("avatar".equals(name_in_item)) {
                            commentItem.avatar = jsonReader.nextString();
                        } else if ("level".equals(name_in_item)) {
                            // nextInt also accepts a quoted number such as "3", but throws on a
                            // fraction or on non-numeric text.
                            commentItem.level = jsonReader.nextInt();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    // A comment object with none of the known keys still adds an entry with
                    // default fields.
                    items.add(commentItem);
                    jsonReader.endObject();
                }
                jsonReader.endArray();
            } else if ("total".equals(name)) {
                total = jsonReader.nextInt();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
