/*
 * Reads a payload shaped like the sample below into public fields by walking a Gson JsonReader;
 * @JsonAdapter ties the type to CorpAdDataAdapter for Gson. Keys match ignoring case. A key
 * holding JSON null is skipped, so its field keeps its default.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.CorpAdDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 {
 "data": {
 "show": 1,
 "content": "",
 "title": "广告投放系统测试",
 "imginterval": "5",
 "img": ["sycsh.jpg,2016-08-30 13:40:27", "fygxt.jpg,2016-08-30 13:40:31"],
 "url": ""
 }
 }
 */
@JsonAdapter(CorpAdDataAdapter.class)
public class CorpAdData {
    /**
     * Read with nextInt, which also accepts a quoted number such as "1".
     */
    public int show = 0; //1显示|0隐藏
    public String content = "";
    public String title = "";
    /**
     * Kept as text, for example "5" from the sample; nothing here converts it to a number.
     */
    public String imginterval= "";
    public List<String> img = new ArrayList<String>();
    public String url = "";
    /**
     * These three keep their "1" default when their key is absent or null.
     */
    public String open_type = "1"; //1:webview twitter智齿专用
    public String h5gid = "1"; //twitter物品ID
    public String click_id = "1"; //智齿ID

    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if(name.equalsIgnoreCase("show") && reader.peek() != JsonToken.NULL )
            {
                show = reader.nextInt();
            }else if(name.equalsIgnoreCase("content") && reader.peek() != JsonToken.NULL ) {
                content = reader.nextString();
            }else if(name.equalsIgnoreCase("title") && reader.peek() != JsonToken.NULL ) {
                title = reader.nextString();
            }else if(name.equalsIgnoreCase("imginterval") && reader.peek() != JsonToken.NULL ) {
                imginterval = reader.nextString();
            }else if(name.equalsIgnoreCase("url") && reader.peek() != JsonToken.NULL ) {
                url = reader.nextString();
            }else if(name.equalsIgnoreCase("open_type") && reader.peek() != JsonToken.NULL ) {
                open_type = reader.nextString();
            }else if(name.equalsIgnoreCase("h5gid") && reader.peek() != JsonToken.NULL ) {
                h5gid = reader.nextString();
            }else if(name.equalsIgnoreCase("click_id") && reader.peek() != JsonToken.NULL ) {
                click_id = reader.nextString();
            }else if(name.equalsIgnoreCase("img") && reader.peek() != JsonToken.NULL ) {
                // Entries are appended to img without clearing it, so reading twice into one
                // instance keeps the first list's entries. Each entry is stored whole, comma and
                // all, as in the sample.
                reader.beginArray();
                while (reader.hasNext()) {
                    img.add(reader.nextString());
                }
                reader.endArray();
            }else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
