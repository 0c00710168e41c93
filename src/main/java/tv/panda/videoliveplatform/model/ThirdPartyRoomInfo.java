/*
 * Holds a room's linked ids and types on two platforms, read from a JsonReader, with a loaded flag
 * that tells a filled object apart from an empty one.
 */
package tv.panda.videoliveplatform.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class ThirdPartyRoomInfo {
    public String panda;
    public String xingyan;
    public String pandaCate;
    public String xingyanXtype;
    public String xingyanSigned;
    public boolean loaded;

    public ThirdPartyRoomInfo() {
        panda = "";
        xingyan = "";
        pandaCate = "";
        xingyanXtype = "";
        xingyanSigned = "";
        loaded = false;
    }

    /**
     * Nothing is cleared first, so keys that are absent or null keep their previous values; key
     * names match case-insensitively.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // A JSON null fails the peek check, falls through to skipValue and leaves the field as
            // it was instead of throwing from nextString.
            if ("panda".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                panda = reader.nextString();
            } else if ("xingyan".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                xingyan = reader.nextString();
            } else if ("panda_cate".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                pandaCate = reader.nextString();
            } else if ("xingyan_xtype".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                xingyanXtype = reader.nextString();
            } else if ("xingyan_signed".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                xingyanSigned = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Set only after the whole object has been read, so an IOException partway through does
        // not set it.
        loaded = true;
    }

    /**
     * Returns every string to empty and loaded to false, the same state as the constructor.
     */
    public void clear() {
        panda = "";
        xingyan = "";
        pandaCate = "";
        xingyanXtype = "";
        xingyanSigned = "";
        loaded = false;
    }
}
