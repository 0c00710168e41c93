/*
 * Reads a JSON object whose "list" array holds entries, each with a name and a nested "pictrue"
 * object, and collects one UserTimeTaskFirstPayInfo per element in array order. Other top-level
 * keys are skipped. There is no per-value recovery around "list" or "pictrue", so a wrong value
 * type there throws IllegalStateException out of read.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.UserTimeTaskFirstPayDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(UserTimeTaskFirstPayDataAdapter.class)
public class UserTimeTaskFirstPayData {

    /**
     * The list is only appended to, so repeated read calls or duplicate "list" keys accumulate
     * entries.
     */
    public List<UserTimeTaskFirstPayInfo> firstPayInfos = new ArrayList<>();

    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name_in_data = reader.nextName();
            if (name_in_data.equalsIgnoreCase("list")) {

                // A "list" value that is null or an object makes beginArray throw before anything
                // is consumed.
                reader.beginArray();
                while (reader.hasNext()) {
                    UserTimeTaskFirstPayInfo firstPayInfo = new UserTimeTaskFirstPayInfo();
                    firstPayInfo.read(reader);
                    firstPayInfos.add(firstPayInfo);
                }
                reader.endArray();

            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public class UserTimeTaskFirstPayInfo {
        //    "pictrue":{
        //        "pc":"..."
        //    },
        //    "name":""
        public String pc = "";
        /**
         * A null or non-string name is logged and skipped, which keeps the value "".
         */
        public String name = "";

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                // The key is matched as "pictrue", case aside, so a key spelled "picture" falls
                // through to skipValue. Of that object, only the "pc" value is kept.
                if (name_in_data.equalsIgnoreCase("pictrue")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        name_in_data = reader.nextName();
                        if (name_in_data.equalsIgnoreCase("pc")) {
                            try {
                                pc = reader.nextString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                reader.skipValue();
                            }
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else if (name_in_data.equalsIgnoreCase("name")) {
                    try {
                        name = reader.nextString();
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
}
