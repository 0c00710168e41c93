/*
 * Holds the reward-progress values for a new host's room as six String fields, each starting as
 * "". Gson reaches it through the class-level JsonAdapter, whose read creates an instance and
 * fills it by streaming over one JSON object. A second read method fills the same fields from an
 * org.json JSONObject instead. On the Gson path an IOException, IllegalStateException or
 * NumberFormatException is swallowed, so the caller gets whatever fields were set before the
 * failure.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 新主播奖励的房间信息
 *
 */
@JsonAdapter(NewHostRewardInfo.NewHostRewardInfoAdapter.class)
public class NewHostRewardInfo {

    /** 主播进度 */
    public String stage = "";
    /** 房间id */
    public String roomid = "";
    /** 阶段总分数据 */
    public String stage_score = "";
    /** 本场数据 */
    public String user_current = "";
    /** 总计数据 */
    public String user_total = "";
    /** 我的分数数据 */
    public String my_score = "";

    /**
     * Keys match case-insensitively. A JSON null or an unknown key is skipped, so that field keeps
     * its previous value, which is "" on a new object. nextString returns a number as its text; any
     * other value, such as an object or array, under a known key is skipped the same way.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while(reader.hasNext()) {
            String name_in_data = reader.nextName();
            JsonToken token = reader.peek();
            if (token != JsonToken.STRING && token != JsonToken.NUMBER) {
                // Skipping the value before the next nextName keeps the reader aligned; without it
                // nextName would meet a value token and throw.
                reader.skipValue();
                continue;
            }
            if ("stage".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                stage = reader.nextString();
            } else if ("roomid".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                roomid = reader.nextString();
            } else if ("stage_score".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                stage_score = reader.nextString();
            } else if ("user_current".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                user_current = reader.nextString();
            } else if ("user_total".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                user_total = reader.nextString();
            } else if ("my_score".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                my_score = reader.nextString();
            } else {
                reader.skipValue();
            }

        } //end while


        // Consumes the closing brace so the caller's reader sits just after this object.
        reader.endObject();
    }

    /**
     * Unlike the streaming read, keys match exactly and every field is overwritten: optString
     * gives "" for a missing key, so an object that omits a key clears that field.
     */
    public void read(JSONObject jsonObjectInfo) throws IOException {
        roomid = jsonObjectInfo.optString("roomid");
        stage = jsonObjectInfo.optString("stage");
        stage_score = jsonObjectInfo.optString("stage_score");
        user_current = jsonObjectInfo.optString("user_current");
        user_total = jsonObjectInfo.optString("user_total");
        my_score = jsonObjectInfo.optString("my_score");
    }

    public static class NewHostRewardInfoAdapter extends TypeAdapter<NewHostRewardInfo> {
        public NewHostRewardInfoAdapter() {

        }

        @Override
        public void write(JsonWriter out, NewHostRewardInfo value) throws IOException {
            //not used
        }

        @Override
        public NewHostRewardInfo read(JsonReader reader) throws IOException {
            // A fresh instance per call means any field the stream doesn't set stays "".
            NewHostRewardInfo data = new NewHostRewardInfo();
            // Failures are caught here, so the adapter returns the partly filled object instead of
            // propagating the exception.
            try {
                data.read(reader);
            } catch (IOException e) {

            } catch (IllegalStateException e) {

            } catch (NumberFormatException e) {

            }
            return data;
        }
    }
}
