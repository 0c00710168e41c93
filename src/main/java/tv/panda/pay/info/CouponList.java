/*
 * Parses a coupon response made of a times string and a list of coupon objects, each read by
 * CouponItem.parse from the same JsonReader. read clears earlier results first, fills couponList
 * in array order and skips unknown keys at both levels. Item strings default to "0" and keep that
 * default when the value is empty or unreadable. The two time fields default to 0.
 */
package tv.panda.pay.info;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class CouponList implements IDataInfo{
    
    /**
     * Non-static inner class, so each instance needs an enclosing CouponList; read creates them
     * through this.
     */
    public class CouponItem{
        public String fieldName = "0";
        public String createTime  = "0";
        public String value = "0";
        public String roomId = "0";
        public long remainTime = 0;
        public long expireTime = 0;
        
        /**
         * Keys match case-insensitively. nextString also accepts JSON numbers and returns them as
         * text, so a numeric roomid of 123 becomes "123". A null or object value makes nextString
         * throw; the catch then skips the value and the default stays.
         */
        public void parse(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                if (name_in_data.equalsIgnoreCase("field")) {
                    try {
                        String field = reader.nextString();
                        if (field != null && field.compareTo("") != 0) {
                            fieldName = field;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("ctime")) {
                    try {
                        String ctime = reader.nextString();
                        if (ctime != null && ctime.compareTo("") != 0) {
                            createTime = ctime;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("value")) {
                    try {
                        String temp = reader.nextString();
                        if (temp != null && temp.compareTo("") != 0) {
                            value = temp;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("roomid")) {
                    try {
                        String temp = reader.nextString();
                        if (temp != null && temp.compareTo("") != 0) {
                            roomId = temp;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("remain_time")) {
                    try {
                        // nextLong also parses quoted numbers such as "60". If parsing fails, the
                        // value is skipped and the field keeps its previous value, 0 on a new
                        // item.
                        remainTime = reader.nextLong();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("expire")) {
                    try {
                        expireTime = reader.nextLong();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
    
    public String times = "1";
    public List<CouponItem> couponList = new ArrayList<CouponList.CouponItem>();
    
    
    @Override
    public void read(JsonReader reader) throws IOException {
        // times starts at "1" on construction, but read resets it to "", so a response without a
        // usable times value leaves it empty rather than "1".
        times = "";
        couponList.clear();
        
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // Top-level keys match case-sensitively, unlike the item keys.
            if ("times".equals(strName)) {
               try {
                   String tempTimes = reader.nextString();
                   if(tempTimes != null && tempTimes.compareTo("") != 0) {
                       times = tempTimes;
                   }
               } catch (Exception ex) {
                   ex.printStackTrace();
                   reader.skipValue();
               }
            } else if ("list".equals(strName)) {
                // Errors inside an item are not caught here. An exception from parse propagates
                // out of read and leaves couponList partly filled.
                reader.beginArray();
                while(reader.hasNext()) {
                    CouponItem tempItem = new CouponItem();
                    tempItem.parse(reader);
                    couponList.add(tempItem);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
