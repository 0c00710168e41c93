/*
 * Holds one channel's fields, read by streaming through a JSON object with JsonReader and kept as
 * the raw strings the reader returns; getFansCount converts the fan count to a number only when
 * asked.
 */
package tv.panda.live.biz.bean;

import android.util.JsonReader;

import java.io.IOException;

public class ChannelInfo {
    public String channelId = "";
    public String channelName = "";
    public String type = "0";
    public String bulletin = "";
    public String fansCount = "";
    public String personNum = "";

    public String classification = "";
    public String category = "";

    /**
     * Expects the reader to be at the start of an object and leaves it just past that object's
     * end. Keys match ignoring case, and unknown keys are skipped so the reader stays aligned. A
     * field whose key is absent keeps its default. nextString also accepts JSON numbers and
     * returns their text, but throws on null, objects and arrays.
     */
    public void readFromJson(JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String strName = reader.nextName();

            if ("id".equalsIgnoreCase(strName)) {
                channelId = reader.nextString();
            } else if ("name".equalsIgnoreCase(strName)) {
                channelName = reader.nextString();
            } else if ("type".equalsIgnoreCase(strName)) {
                type = reader.nextString();
            } else if ("bulletin".equalsIgnoreCase(strName)) {
                bulletin = reader.nextString();
            } else if ("fans".equalsIgnoreCase(strName)) {
                fansCount = reader.nextString();
            } else if ("person_num".equalsIgnoreCase(strName)) {
                personNum = reader.nextString();
            } else if ("classification".equalsIgnoreCase(strName)) {
                classification = reader.nextString();
            } else if ("cate".equalsIgnoreCase(strName)) {
                category = reader.nextString();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * Returns 0 when fansCount is empty or not a whole number, for example "" or "1.5", because
     * parseInt throws and the catch keeps the starting value.
     */
    public int getFansCount() {
        int nfans = 0;

        try {
            nfans = Integer.parseInt(fansCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nfans;
    }
}
