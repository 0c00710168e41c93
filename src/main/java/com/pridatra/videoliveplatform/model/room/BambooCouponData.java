/*
 * Reads a coupon payload: a times counter and a list of CouponItem entries, each parsed by
 * CouponItem.read from one array element. BambooCouponData.read resets both fields first, so
 * calling it again replaces earlier results rather than adding to them. The annotation directs
 * Gson to BambooCouponDataAdapter for this type.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.BambooCouponDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(BambooCouponDataAdapter.class)
public class BambooCouponData {

    public long times = 1;
    public List<CouponItem> list = new ArrayList<CouponItem>();

    /**
     * Top-level keys are compared case-sensitively here, unlike in CouponItem.read, so "Times"
     * would be skipped as unknown. A non-integer times value keeps the reset value 1 and is
     * skipped. A list that is not an array, or a non-object inside it, throws
     * IllegalStateException to the caller.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {

        times = 1;
        list.clear();
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("times".equals(strName)) {
                try {
                    times = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if ("list".equals(strName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    CouponItem couponItem = new CouponItem();
                    couponItem.read(reader);
                    list.add(couponItem);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Inner class; the string fields default to "0" and the two long fields to 0, and each keeps
     * its default when its key is absent or unreadable.
     */
    public class CouponItem {
        public String field = "0"; // 剩余时间(天) 失败时是过期的时间
        public String ctime = "0"; // 请求时间
        public String value = "0";
        public String roomid = "0";
        public long remain_time = 0;  // 剩余时间(秒)
        public long expire = 0; // 总时间(天)

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {

            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                // For the four string fields an empty string keeps the default, so "field": ""
                // leaves field as "0"; a JSON null makes nextString throw, and skipValue then
                // consumes it. Numbers are accepted too, since nextString returns their text, e.g.
                // roomid 123 becomes "123".
                if (name_in_data.equalsIgnoreCase("field")) {
                    try {
                        String valueTemp = reader.nextString();
                        if (valueTemp != null && valueTemp.compareTo("") != 0) {
                            field = valueTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("ctime")) {
                    try {
                        String valueTemp = reader.nextString();
                        if (valueTemp != null && valueTemp.compareTo("") != 0) {
                            ctime = valueTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("value")) {
                    try {
                        String valueTemp = reader.nextString();
                        if (valueTemp != null && valueTemp.compareTo("") != 0) {
                            value = valueTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("roomid")) {
                    try {
                        String valueTemp = reader.nextString();
                        if (valueTemp != null && valueTemp.compareTo("") != 0) {
                            roomid = valueTemp;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("remain_time")) {
                    // A quoted number such as "3600" is also accepted by nextLong; a fraction or
                    // text throws and the value is skipped, leaving remain_time as it was.
                    try {
                        remain_time = reader.nextLong();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("expire")) {
                    try {
                        expire = reader.nextLong();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

    }
}
