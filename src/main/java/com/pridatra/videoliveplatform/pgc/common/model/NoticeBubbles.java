/*
 * Holds at most one enter bubble and one send bubble, taken from a JSON array of bubble entries.
 * The array can be read two ways: read uses a Gson JsonReader, and loadArray uses an org.json
 * JSONArray. Both entry points reset both bubbles first, parse each entry into a NoticeBubble, and
 * keep it only by its type. Each bubble takes text, colors and title from a nested content object,
 * and a mobile resource from a nested res object.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ArrayContentLoader;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.PgcInfoAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(PgcInfoAdapter.class)
public class NoticeBubbles implements ArrayContentLoader, IDataInfo {
    /**
     * Null until an entry of type "1" is parsed. A view receiving it must allow for null.
     */
    public NoticeBubble enterBubble = null;
    public NoticeBubble sendBubble = null;

    @Override
    public void read(JsonReader reader) throws Exception {
        // The reset comes first so a bubble from an earlier load cannot survive a payload that no
        // longer contains it.
        this.enterBubble = null;
        this.sendBubble = null;
        reader.beginArray();
        while (reader.hasNext()) {
            NoticeBubble tmp = new NoticeBubble();
            tmp.read(reader);
            // Type "1" fills enterBubble and "2" fills sendBubble. Any other type is parsed and
            // then dropped. A later entry of the same type overwrites an earlier one, so types 1,
            // 2, 1 leave the third entry as enterBubble.
            if ("1".equals(tmp.type)) {
                this.enterBubble = tmp;
            } else if ("2".equals(tmp.type)) {
                this.sendBubble = tmp;
            }
        }
        reader.endArray();
    }

    @Override
    public void loadArray(JSONArray jsonContent) {
        this.enterBubble = null;
        this.sendBubble = null;
        // Any exception quietly ends the loop, keeping whatever bubbles were set before it.
        try {
            for (int i = 0; i < jsonContent.length(); i++) {
                NoticeBubble tmp = new NoticeBubble();
                // optJSONObject returns null for an entry that is not an object. parseJson then
                // fails inside its own try, and tmp keeps its defaults, whose type matches neither
                // case.
                tmp.parseJson(jsonContent.optJSONObject(i));
                if ("1".equals(tmp.type)) {
                    this.enterBubble = tmp;
                } else if ("2".equals(tmp.type)) {
                    this.sendBubble = tmp;
                }
            }
        } catch (Exception e) {
        }
    }

    public static class NoticeBubble implements IDataInfo {
        public String text;
        public String textColor;
        public String title;
        public String titleColor;
        public String id;
        public String resMobile;
        public String type;

        /**
         * Defaults are empty strings, so a key missing from the payload leaves "" rather than
         * null.
         */
        public NoticeBubble() {
            this.text = "";
            this.textColor = "";
            this.title = "";
            this.titleColor = "";
            this.id = "";
            this.type = "";
            this.resMobile = "";
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                // content must be an object here. Its four known keys fill the text and title
                // fields, and other inner keys are skipped.
                if ("content".equalsIgnoreCase(key)) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key2 = reader.nextName();
                        if ("text".equalsIgnoreCase(key2)) {
                            this.text = reader.nextString();
                        } else if ("text_color".equalsIgnoreCase(key2)) {
                            this.textColor = reader.nextString();
                        } else if ("title".equalsIgnoreCase(key2)) {
                            this.title = reader.nextString();
                        } else if ("title_color".equalsIgnoreCase(key2)) {
                            this.titleColor = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else if ("id".equalsIgnoreCase(key)) {
                    this.id = reader.nextString();
                } else if ("type".equalsIgnoreCase(key)) {
                    this.type = reader.nextString();
                } else if ("res".equalsIgnoreCase(key)) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key22 = reader.nextName();
                        if ("m".equalsIgnoreCase(key22)) {
                            this.resMobile = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * Fills the same fields as read, but from an org.json object. Each key is checked with
         * has, so absent keys keep their defaults. Any exception is swallowed, which leaves the
         * fields set before it and skips the ones after.
         */
        public void parseJson(JSONObject jsonContent) {
            try {
                if (jsonContent.has("content")) {
                    // getJSONObject throws if content is not an object. The outer catch absorbs
                    // that, so id, type and res are then not read either.
                    JSONObject controlObject = jsonContent.getJSONObject("content");
                    if (controlObject != null) {
                        if (controlObject.has("text")) {
                            this.text = controlObject.optString("text");
                        }
                        if (controlObject.has("text_color")) {
                            this.textColor = controlObject.optString("text_color");
                        }
                        if (controlObject.has("title")) {
                            this.title = controlObject.optString("title");
                        }
                        if (controlObject.has("title_color")) {
                            this.titleColor = controlObject.optString("title_color");
                        }
                    }
                }
                if (jsonContent.has("id")) {
                    this.id = jsonContent.getString("id");
                }
                if (jsonContent.has("type")) {
                    this.type = jsonContent.getString("type");
                }
                if (jsonContent.has("res")) {
                    // A res value that is not an object makes getJSONObject throw. The catch
                    // absorbs it, and resMobile stays as it was.
                    JSONObject resObject = jsonContent.getJSONObject("res");
                    if (resObject != null && resObject.has("m")) {
                        this.resMobile = resObject.optString("m");
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
