/*
 * Reads a host's room id, name, avatar and bamboo count from a JSON object. It fills the nested
 * level and QQ-group objects in place by handing the reader to their own read methods. A key whose
 * value is null is skipped, and its field keeps its current value.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Serializable;

import tv.panda.videoliveplatform.model.HostLevel;

public class HostInfo implements Serializable {
    public int rid = 0;
    public String name = "";
    public String avatar = "";
    public String bamboos = "";
    /**
     * Both nested objects exist before read so it can fill them in place; a second read appends
     * the QQ groups again.
     */
    public HostLevel hostLevel = new HostLevel();
    public HostQQGroupInfo hostQQGroupInfo = new HostQQGroupInfo();

    public void read(JsonReader jr) throws IOException {
        jr.beginObject();

        while (jr.hasNext()) {
            String tag = jr.nextName();
            if ("rid".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                try {
                    // A quoted number like "1024" also parses; text or an out-of-range value
                    // throws and is skipped, leaving rid at its previous value.
                    rid = jr.nextInt();
                } catch (Exception e) {
                    jr.skipValue();
                }
            } else if ("name".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                // These string reads have no catch: an object or array value throws
                // IllegalStateException out of read.
                name = jr.nextString();
            } else if ("avatar".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                avatar = jr.nextString();
            } else if ("bamboos".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                bamboos = jr.nextString();
            } else if ("level".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                hostLevel.read(jr);
            } else if ("qq".equalsIgnoreCase(tag) && jr.peek() != JsonToken.NULL) {
                // The "qq" value must be an object; HostQQGroupInfo.read collects the entries of
                // its "list" array.
                hostQQGroupInfo.read(jr);
            } else {
                jr.skipValue();
            }
        }

        jr.endObject();
    }
}
