/*
 * Holds one emoji's name, image URLs and local file paths, and fills the name, the two URLs and
 * the PNG path from a JSON object.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 表情数据
 */
public class EmojiItem implements IDataInfo {

    public String name = "";

    public String png = "";
    public String gif = "";
    public String pngLocalPath = "";
    public String gifLocalPath = "";

    public EmojiItem() {
    }

    /**
     * Creates an item known only by a local file; the path is stored as the PNG path and
     * gifLocalPath stays "".
     */
    public EmojiItem(String localPath) {
        pngLocalPath = localPath;
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // Keys match ignoring case, e.g. "PNG" fills png; a null value goes to skipValue and
            // the field keeps its current value.
            if (strName.equalsIgnoreCase("name") && reader.peek() != JsonToken.NULL) {
                name = reader.nextString();
            } else if (strName.equalsIgnoreCase("png") && reader.peek() != JsonToken.NULL) {
                png = reader.nextString();
            } else if (strName.equalsIgnoreCase("gif") && reader.peek() != JsonToken.NULL) {
                gif = reader.nextString();
            } else if (strName.equalsIgnoreCase("localPath") && reader.peek() != JsonToken.NULL) {
                pngLocalPath = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
