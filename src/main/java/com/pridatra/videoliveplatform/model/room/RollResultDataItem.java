/*
 * Holds one prize from a roll result: amount, category code, name and unit, plus card data in
 * Extra. read and Extra.read each walk one JSON object with exact-case key matching and skip
 * unknown keys. read also skips an extra key, so Extra is filled only when its own read is called.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.RollResultDataItemAdapter;

import java.io.IOException;

/**
 * item data
 */
@JsonAdapter(RollResultDataItemAdapter.class)
public class RollResultDataItem {
    /**
     * Category codes are strings and are compared against cate as text.
     */
    public static final String CATE_CARD = "2";
    public static final String CATE_BAMBOO = "5";
    public static final String CATE_ENTITY = "10";
    public static final String CATE_MALL = "15";
    public static final String CATE_MAOBI = "20";

    public String num = "";
    public String cate = "";
    public String name = "";
    public String unit = "";

    public Extra extra = new Extra();

    public void read(JsonReader reader) throws IOException, IllegalStateException {
        reader.beginObject();
        while (reader.hasNext()) {
            // This local shadows the name field, which is why the assignment below uses this.name.
            String name = reader.nextName();
            if("num".equals(name)) {
                // nextString also returns a number as text but throws on JSON null, and that
                // exception reaches the caller.
                num = reader.nextString();
            } else if("cate".equals(name)) {
                cate = reader.nextString();
            } else if("name".equals(name)) {
                this.name = reader.nextString();
            } else if("unit".equals(name)) {
                unit = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * 奖品为卡券时的特殊数据
     */
    public static class Extra {
        /** {@link RollResultDataItem#CATE_CARD} 时，卡密码 */
        public String cardpwd = "";
        /** {@link RollResultDataItem#CATE_CARD} 时，卡号 */
        public String cardno = "";

        public void read(JsonReader reader) throws IOException, IllegalStateException {
            reader.beginObject();
            while(reader.hasNext()) {
                String name = reader.nextName();
                if("cardpwd".equals(name)) {
                    cardpwd = reader.nextString();
                } else if("cardno".equals(name)) {
                    cardno = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

}
