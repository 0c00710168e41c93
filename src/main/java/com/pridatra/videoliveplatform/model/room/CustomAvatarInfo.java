/*
 * Fills string fields from a JSON object on a Gson JsonReader through the read method of
 * IDataInfo. isValid then reports whether the three fields it needs were filled. Keys match
 * ignoring case and unknown keys are skipped. The achieve array is flattened into one
 * newline-separated string.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class CustomAvatarInfo implements Serializable, IDataInfo {

    public String type = "";
    public String roomid = "";
    public String activity_title = "";
    public String intro = "";
    public String background = "";
    public String icon = "";
    public String link = "";
    public String title =  "";
    public String rid = "";
    public String avatar = "";
    public String nickName = "";
    public String achieve = "";


    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("type".equalsIgnoreCase(name)) {
                type = reader.nextString();
            } else if ("roomid".equalsIgnoreCase(name)) {
                roomid = reader.nextString();
            } else if ("activity-title".equalsIgnoreCase(name)) {
                activity_title = reader.nextString();
            } else if ("intro".equalsIgnoreCase(name)) {
                intro = reader.nextString();
            } else if ("background".equalsIgnoreCase(name)) {
                background = reader.nextString();
            }else if ("icon".equalsIgnoreCase(name)) {
                icon = reader.nextString();
            }else if ("link".equalsIgnoreCase(name)) {
                link = reader.nextString();
            }else if ("title".equalsIgnoreCase(name)) {
                title = reader.nextString();
            }else if ("rid".equalsIgnoreCase(name)) {
                rid = reader.nextString();
            }else if ("avatar".equalsIgnoreCase(name)) {
                avatar = reader.nextString();
            }else if ("nickName".equalsIgnoreCase(name)) {
                nickName = reader.nextString();
            }else if ("achieve".equalsIgnoreCase(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    String achSubStr = reader.nextString();
                    // Each entry is followed by a newline, so ["a", "b"] gives "a\nb\n". The text
                    // is added to what achieve already holds, so a second read appends to it.
                    achieve = achieve + achSubStr + "\n";
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public boolean isValid() {
        // TextUtils.isEmpty is true for both null and "", so type, title and intro must each hold
        // at least one character.
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(intro);
    }

    public void merge(CustomAvatarInfo customAvatarInfo) {

    }
}
