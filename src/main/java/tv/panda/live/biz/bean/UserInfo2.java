/*
 * Reads a user's room id, name and avatar from a JSON object through JsonReader.
 */
package tv.panda.live.biz.bean;

import android.util.JsonReader;

import java.io.IOException;

public class UserInfo2 {
    public String roomId = "";
    public String name = "";
    public String avatar = "";

    /**
     * Matches keys ignoring case and skips unknown ones, so the reader ends just past the object.
     * Any absent key leaves its field at the empty default, and a JSON null value makes nextString
     * throw.
     */
    public void readFromJson(JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String strName = reader.nextName();

            if ("rid".equalsIgnoreCase(strName)) {
                roomId = reader.nextString();
            } else if ("name".equalsIgnoreCase(strName)) {
                name = reader.nextString();
            } else if ("avatar".equalsIgnoreCase(strName)) {
                avatar = reader.nextString();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }
}
