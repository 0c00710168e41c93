/*
 * Model for an emoticon pack: a sign string plus a list of emoticon items, each with result
 * entries. Gson reaches it through EmoticonPackAdapter, which calls read to stream-parse one JSON
 * object and writeJson to emit the same key names, so a written pack can be read back.
 * EmoticonItem can also be filled from an org.json object through loadData, and the streaming
 * readers skip unknown keys and ignore key case.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.EmoticonPackAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(EmoticonPackAdapter.class)
public class EmoticonPack implements IDataInfo {

    /**
     * Stays empty unless the input has a sign key. read stores it with nextString, which also
     * accepts a number token but throws IllegalStateException on JSON null.
     */
    public String sign = "";
    public List<EmoticonItem> items = new ArrayList<>();

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            // Items are appended to the existing list, so reading into the same pack twice
            // accumulates entries. An item that fails isValid is still fully consumed from the
            // stream, which keeps the reader aligned, but it is dropped.
            if ("list".equalsIgnoreCase(key)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    EmoticonItem emoticonItem = new EmoticonItem();
                    emoticonItem.read(jsonReader);
                    if (emoticonItem.isValid()) {
                        this.items.add(emoticonItem);
                    }
                }
                jsonReader.endArray();
            } else if ("sign".equalsIgnoreCase(key)) {
                this.sign = jsonReader.nextString();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    /**
     * The pack is passed in rather than taken from this, and a null pack produces a JSON null.
     * Keys come out as sign then list, an order read does not depend on.
     */
    public void writeJson(JsonWriter jsonWriter, EmoticonPack pack) throws IOException {
        if (pack == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        jsonWriter.name("sign").value(pack.sign);
        jsonWriter.name("list").beginArray();
        for (EmoticonItem item : pack.items) {
            jsonWriter.beginObject();
            jsonWriter.name("eid").value(item.emoticonId);
            jsonWriter.name("name").value(item.emoticonName);
            jsonWriter.name("icon").value(item.icon);
            jsonWriter.name("times").value(item.times);
            jsonWriter.name("type").value(item.type);
            jsonWriter.name("cartoon").value(item.cartoon);
            // Written as the upper-case "MD5" key that loadData looks up; read would also accept
            // other casings.
            jsonWriter.name("MD5").value(item.md5);
            jsonWriter.name("results").beginArray();
            for (EmoticonResult result : item.results) {
                jsonWriter.beginObject();
                jsonWriter.name("id").value(result.resultId);
                jsonWriter.name("url").value(result.resultUrl);
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        jsonWriter.endObject();
    }

    public static class EmoticonItem implements IParserDataObject, IDataInfo {

        public String emoticonId = "";
        public String emoticonName = "";
        public String icon = "";
        public String times = "";
        public String type = "";
        public String cartoon = "";
        public String md5 = "";
        public List<EmoticonResult> results = new ArrayList<>();
        public boolean flagged = false;

        /**
         * EmoticonPack.read keeps an item only when eid, cartoon and MD5 are all non-empty;
         * TextUtils.isEmpty treats null and "" alike. Name, icon, times and type may be empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(emoticonId) && !TextUtils.isEmpty(cartoon) && !TextUtils.isEmpty(md5);
        }

        /**
         * Takes the parsed times value minus one, floored at zero, with 0 passed as the fallback.
         * A parsed 3 gives 2, a parsed 1 gives 0, and the fallback 0 gives max(-1, 0) = 0.
         */
        public int getRepeatCount() {
            return Math.max(NumberFormatUtils.parseIntOrDefault(times, 0) - 1, 0);
        }

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();
                if ("eid".equalsIgnoreCase(key)) {
                    emoticonId = jsonReader.nextString();
                } else if ("name".equalsIgnoreCase(key)) {
                    emoticonName = jsonReader.nextString();
                } else if ("icon".equalsIgnoreCase(key)) {
                    icon = jsonReader.nextString();
                } else if ("times".equalsIgnoreCase(key)) {
                    times = jsonReader.nextString();
                } else if ("type".equalsIgnoreCase(key)) {
                    type = jsonReader.nextString();
                } else if ("cartoon".equalsIgnoreCase(key)) {
                    cartoon = jsonReader.nextString();
                } else if ("MD5".equalsIgnoreCase(key)) {
                    md5 = jsonReader.nextString();
                } else if ("results".equalsIgnoreCase(key)) {
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        EmoticonResult emoticonResult = new EmoticonResult();
                        // The result is added to the list before it is read, so a failing read
                        // leaves the partly filled entry in results. Results are not filtered by
                        // isValid.
                        this.results.add(emoticonResult);
                        emoticonResult.read(jsonReader);
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }

        @Override
        public void loadData(JSONObject jsonObject) {
            emoticonId = jsonObject.optString("eid");
            emoticonName = jsonObject.optString("name");
            icon = jsonObject.optString("icon");
            times = jsonObject.optString("times");
            type = jsonObject.optString("type");
            cartoon = jsonObject.optString("cartoon");
            md5 = jsonObject.optString("MD5");
            JSONObject resultJson = jsonObject.optJSONObject("result");
            if (resultJson != null) {
                EmoticonResult emoticonResult = new EmoticonResult();
                results.add(emoticonResult);
                emoticonResult.resultId = resultJson.optString("id");
                emoticonResult.resultUrl = resultJson.optString("url");
                emoticonResult.barrageUrl = resultJson.optString("barrage_url");
            }
        }
    }

    /**
     * read parses only id and url; barrageUrl is set only through EmoticonItem.loadData.
     */
    public static class EmoticonResult implements IDataInfo {

        public String resultId = "";
        public String resultUrl = "";
        public String barrageUrl = "";

        public boolean isValid() {
            return !TextUtils.isEmpty(resultId) && !TextUtils.isEmpty(resultUrl) && !TextUtils.isEmpty(barrageUrl);
        }

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();
                if ("id".equalsIgnoreCase(key)) {
                    resultId = jsonReader.nextString();
                } else if ("url".equalsIgnoreCase(key)) {
                    resultUrl = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }
}
