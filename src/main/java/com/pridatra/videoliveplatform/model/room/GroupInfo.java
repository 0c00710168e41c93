/*
 * Holds a group's id, name and sp_name read from one JSON object, and reports the group valid only
 * when both groupid and name are non-empty.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

public class GroupInfo implements Serializable, IDataInfo {

    public String groupid = "";
    public String name="";
    public String sp_name="";

    @Override
    public void read(JsonReader jr) throws IOException {
        jr.beginObject();
        while (jr.hasNext()) {
            String tag = jr.nextName();
            if ("groupid".equalsIgnoreCase(tag)){
                // There is no null guard here: a JSON null makes nextString throw
                // IllegalStateException out of read.
                groupid = jr.nextString();
            }else if("name".equalsIgnoreCase(tag)){
                name = jr.nextString();
            }else if("sp_name".equalsIgnoreCase(tag)){
                sp_name = jr.nextString();
            }else{
                jr.skipValue();
            }
        }
        jr.endObject();
    }

    public boolean isValid() {
        // sp_name is not checked; TextUtils.isEmpty treats null and "" alike, so an object without
        // a groupid key leaves it "" and the group is invalid.
        return !TextUtils.isEmpty(groupid) && !TextUtils.isEmpty(name);
    }

    public void merge(GroupInfo groupInfo) {

    }
}
