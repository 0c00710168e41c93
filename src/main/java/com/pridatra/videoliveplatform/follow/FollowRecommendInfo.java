/*
 * Holds recommended items and fills them by streaming a JSON object through Gson's JsonReader.
 * read expects a root object whose "items" array holds item objects. It takes id, name and
 * description, plus nickName and avatar from a nested userinfo object, matching keys without
 * regard to case. Every other key is consumed with skipValue, so extra fields in the response do
 * not break parsing.
 */
package com.pridatra.videoliveplatform.follow;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.chat.UserInfo;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class FollowRecommendInfo implements IDataInfo {

    /**
     * Starts empty and non-null; read appends to it, so reading twice into the same instance
     * duplicates the items rather than replacing them.
     */
    public List<RecommendItem> items = new ArrayList<RecommendItem>();

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String rootName = jsonReader.nextName();
            // Matched ignoring case, so "Items" or "ITEMS" are read too.
            if ("items".equalsIgnoreCase(rootName)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    jsonReader.beginObject();
                    RecommendItem model = new RecommendItem();
                    // The item is added before its fields are read, so an exception partway
                    // through leaves a partly filled item in the list.
                    items.add(model);
                    while (jsonReader.hasNext()) {
                        String itemName = jsonReader.nextName();
                        if ("id".equalsIgnoreCase(itemName)) {
                            // JsonReader.nextString also accepts a JSON number and returns its
                            // text, so a numeric id is stored as a string.
                            model.itemId = jsonReader.nextString();
                        } else if ("name".equalsIgnoreCase(itemName)) {
                            model.name = jsonReader.nextString();
                        } else if ("userinfo".equalsIgnoreCase(itemName)) {
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String infoName = jsonReader.nextName();
                                if ("nickName".equalsIgnoreCase(infoName)) {
                                    model.userInfo.nickName = jsonReader.nextString();
                                } else if ("avatar".equalsIgnoreCase(infoName)) {
                                    model.userInfo.avatar = jsonReader.nextString();
                                } else {
                                    // skipValue consumes the whole value, including any nested
                                    // object or array.
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        } else if ("description".equalsIgnoreCase(itemName)) {
                            model.description = jsonReader.nextString();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    /**
     * Fields start as empty strings and a non-null UserInfo, so keys absent from the JSON leave
     * usable defaults. selected starts true, so every item is followed unless the user taps it
     * off.
     */
    public class RecommendItem {
        public String itemId = "";
        public String name = "";
        public String description = "";
        public UserInfo userInfo = new UserInfo();
        public boolean selected = true;
    }
}
