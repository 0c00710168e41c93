/*
 * Builds a list of a host's QQ groups from a JSON object whose "list" array holds entries with qq,
 * description and url strings. Each entry is read into a nested HostQQGroup, and read adds it to
 * allData only if it passes isVaild. Gson uses HostQQGroupInfoAdapter for this type, as the
 * @JsonAdapter annotation directs.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.HostQQGroupInfoAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(HostQQGroupInfoAdapter.class)
public class HostQQGroupInfo implements Serializable,IDataInfo{
    public static class HostQQGroup implements Serializable{
        public String qq = "";
        public String description = "";
        public String url = "";

        /**
         * An entry needs a url plus at least one of qq or description: url "u" with qq "" and
         * description "fans" passes, while any entry with an empty url fails.
         */
        public boolean isVaild(){
            if(TextUtils.isEmpty(url))//如果没有跳转的url则此群无效
                return  false;
            if(TextUtils.isEmpty(qq) && TextUtils.isEmpty(description))
                return false;
            return true;
        }
    }

    public List<HostQQGroup> allData = new ArrayList<HostQQGroup>();

    @Override
    public void read(JsonReader jr) throws IOException {
        jr.beginObject();
        while (jr.hasNext()) {
            String tag = jr.nextName();
            if ("list".equalsIgnoreCase(tag)) {
                jr.beginArray();
                while (jr.hasNext()) {
                    // Each element gets a fresh object, so keys missing from that element leave
                    // its fields as empty strings.
                    HostQQGroup item = new HostQQGroup();
                    jr.beginObject();
                    while (jr.hasNext()) {
                        String itemTag = jr.nextName();
                        if ("qq".equalsIgnoreCase(itemTag)){
                            // No null guard here: a JSON null makes nextString throw and ends the
                            // whole read.
                            item.qq = jr.nextString();
                        }
                        else if ("description".equalsIgnoreCase(itemTag)){
                            item.description = jr.nextString();
                        }
                        else if ("url".equalsIgnoreCase(itemTag)){
                            item.url = jr.nextString();
                        }
                        else{
                            jr.skipValue();
                        }
                    }
                    jr.endObject();
                    if(item.isVaild()){
                        // Invalid entries are dropped silently, so allData can be shorter than the
                        // JSON list; repeated read calls append rather than replace.
                        allData.add(item);
                    }
                }
                jr.endArray();
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();
    }
}
