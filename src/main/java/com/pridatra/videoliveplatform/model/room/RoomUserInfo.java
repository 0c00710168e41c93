/*
 * Reads a user's pay flag and emoji list from one JSON object and lets a newer result be laid over
 * an older one. read fills an instance from the stream, and merge copies across only the parts
 * that came back non-empty.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class RoomUserInfo implements Serializable, IDataInfo {
    public String ispay = "";
    public List<UserEmojiInfo> userEmojiInfoList = new ArrayList();

    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // Only true sets ispay to "1"; false or a JSON null leaves it as it was, empty by
            // default.
            if ("ispay".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                boolean bIsplay = reader.nextBoolean();
                if (bIsplay) {
                    this.ispay = "1";
                }
            } else if ("emoji".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    UserEmojiInfo info = new UserEmojiInfo();
                    info.read(reader);
                    // Entries with an empty name are still read so the reader stays in step, but
                    // they are not kept.
                    if (!TextUtils.isEmpty(info.name)) {
                        this.userEmojiInfoList.add(info);
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Example: if roomUserInfo has ispay "" and two emojis, this instance keeps its own ispay and
     * takes the two-emoji list.
     */
    public void merge(RoomUserInfo roomUserInfo) {
        if (!TextUtils.isEmpty(roomUserInfo.ispay)) {
            this.ispay = roomUserInfo.ispay;
        }
        if (roomUserInfo.userEmojiInfoList.size() > 0) {
            // Assigns the other instance's list object itself, so both instances then share one
            // list.
            this.userEmojiInfoList = roomUserInfo.userEmojiInfoList;
        }
    }
}
