/*
 * Reads one streaming JSON object into an open-live record made of a status flag, a config holding
 * a description, and a list of prizes. The outer read walks the object's keys and passes the same
 * reader to the nested classes' read methods, which each consume exactly one object, so the reader
 * position is shared state. Keys it does not expect are skipped, so extra server fields do not
 * break parsing. The nested classes are inner (non-static), so creating them needs an enclosing
 * OpenLiveInfo instance.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.mainpage.main.data.adapter.InfoTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(InfoTypeAdapter.class)
public class OpenLiveInfo implements IDataInfo {

    /**
     * Set only from the "status" key and stays false when that key is absent; nextBoolean throws
     * if the value is not a JSON boolean.
     */
    public boolean active = false;
    public String remark = "";
    /**
     * Created up front so read can fill it in place; it keeps an empty description when
     * "openliveconfig" is missing.
     */
    public OpenLiveConfig openLiveConfig = new OpenLiveConfig();
    /**
     * read only appends to this list, so calling read twice on one instance adds the second batch
     * of prizes after the first.
     */
    public List<PrizeInfo> prizes = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("openliveconfig".equals(name)) {
                // The nested read must consume the whole config object before this loop asks for
                // the next name.
                openLiveConfig.read(reader);
            } else if ("prize".equals(name)) {
                // "prize" must be a JSON array; each element becomes a new PrizeInfo, kept in
                // array order.
                reader.beginArray();
                while (reader.hasNext()) {
                    PrizeInfo item = new PrizeInfo();
                    item.read(reader);
                    prizes.add(item);
                }
                reader.endArray();
            } else if ("status".equals(name)) {
                active = reader.nextBoolean();
            } else {
                // skipValue consumes a whole value, including nested objects or arrays, which
                // keeps the reader aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public class OpenLiveConfig implements IDataInfo {

        public String description = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // A JSON null "desc" goes to skipValue, so description keeps its earlier value, ""
                // by default.
                if ("desc".equals(name) && reader.peek() != JsonToken.NULL) {
                    description = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public class PrizeInfo implements IDataInfo {

        /**
         * 数量
         */
        public String count = "";
        /**
         * 名称
         */
        public String name = "";
        /**
         * 图片
         */
        public String imageUrl = "";
        public String prizeId = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // nextString also accepts JSON numbers and returns their text, so "prize_num": 5
                // is stored as "5"; null values are skipped and leave the default "".
                if ("prize_num".equals(name) && reader.peek() != JsonToken.NULL) {
                    count = reader.nextString();
                } else if ("prize_name".equals(name) && reader.peek() != JsonToken.NULL) {
                    // "this." is needed because the local key variable name hides the field.
                    this.name = reader.nextString();
                } else if ("prize_img".equals(name) && reader.peek() != JsonToken.NULL) {
                    imageUrl = reader.nextString();
                } else if ("prize_id".equals(name) && reader.peek() != JsonToken.NULL) {
                    prizeId = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

}
