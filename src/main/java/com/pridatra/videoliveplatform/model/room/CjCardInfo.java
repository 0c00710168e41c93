/*
 * Reads a JSON object with optional hinfo and uinfo parts into two holders, pulling tokens one at
 * a time from a Gson JsonReader. @JsonAdapter ties the type to CjCardInfoAdapter, so Gson routes
 * conversion of this type to that adapter. Each read loop matches keys ignoring case and skips
 * unknown keys and null values. The reader is left just past the value that was handed in.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.adapter.CjCardInfoAdapter;

import java.io.IOException;

@JsonAdapter(CjCardInfoAdapter.class)
public class CjCardInfo {

    public Hinfo hinfo = new Hinfo();
    public Uinfo uinfo = new Uinfo();

    /**
     * Any value other than an object, such as null or an array, is skipped whole. hinfo and uinfo
     * stay as they were, and the caller's reader stays aligned.
     */
    public void read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if(token == null || token != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            return;
        }
        reader.beginObject();
        while (reader.hasNext()) {
           String name = reader.nextName();
            // The NULL peek sends a null hinfo or uinfo to skipValue, because the holders' read
            // begins with beginObject, which throws on null.
            if ("hinfo".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL ) {
                hinfo.read(reader);
            } else if("uinfo".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL){
                uinfo.read(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * read expects the reader to be on an object; CjCardInfo.read only calls it after ruling out
     * null.
     */
    public class Uinfo {
        public long prestige = 0;
        public long card = 0;
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("prestige".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                    // If nextLong fails, for example on "abc", skipValue moves past the value so
                    // the next nextName finds a name. The field keeps its old value.
                    try {
                        prestige = reader.nextLong();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                } else if("card".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                    try {
                        card = reader.nextLong();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
    public class Hinfo {
        public String stage = "";
        public long duration = 0;
        public String camp = "";
        public String rank_s = "";
        public long rank_n = 0;
        public long score = 0;
        public long prev_score = 0;
        public long status  = 0;
        public String desc = "";

        /**
         * stage, camp and desc have no NULL test. nextString throws on a JSON null, and the catch
         * skips it, keeping the field.
         */
        public void read(JsonReader reader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("stage".equalsIgnoreCase(name) && !name.equals("")) {
                    try {
                        stage = reader.nextString();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                } else if("duration".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                    try {
                        // nextInt accepts only int-range values even though duration is a long. A
                        // value such as 3000000000 throws and is skipped, so duration keeps its
                        // previous value.
                        duration = reader.nextInt();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                }
                else if("camp".equalsIgnoreCase(name) && !name.equals("")) {
                    try {
                        camp = reader.nextString();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                }
                else if("rank".equalsIgnoreCase(name)) {
                    // rank may be text or a number. A string "5" lands only in rank_s, and a
                    // number 5 only in rank_n, leaving the other field unchanged. Null or any
                    // other token is skipped.
                    try {
                        if (JsonToken.STRING == reader.peek())
                            rank_s = reader.nextString();
                        else if (JsonToken.NUMBER == reader.peek())
                            rank_n = reader.nextLong();
                        else
                            reader.skipValue();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                }
                else if("score".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                    try {
                        score = reader.nextLong();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                }
                else if("prev_score".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                    try {
                        prev_score = reader.nextLong();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                }
                else if("status".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                    try {
                        status = reader.nextLong();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                }
                else if("desc".equalsIgnoreCase(name) && !name.equals("")) {
                    try {
                        desc = reader.nextString();
                    } catch (Exception e){
                        reader.skipValue();
                    }
                }
                else
                {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
