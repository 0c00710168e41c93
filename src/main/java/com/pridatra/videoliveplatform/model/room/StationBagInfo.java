/*
 * Holds a bag event's counters and sender and room strings, filled in one of two ways. read
 * streams the counters and wasOpened from a Gson JsonReader, while loadData takes the names, rid
 * and room from an org.json message's from and to objects and the counters from content. read
 * never sets the names or toroom, and loadData never sets wasOpened. The annotation makes Gson use
 * StationBagInfoAdapter for this class.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.StationBagInfoAdapter;

import java.io.IOException;

import org.json.JSONObject;

@JsonAdapter(StationBagInfoAdapter.class)
public class StationBagInfo {
    public long countDown = 0;
    public long duration = 0;
    public long lastTime = 0;
    public String nickName = "";
    public String rid = "";
    public long sendMax = 0;
    public long sendTimes = 0;
    public String toroom = "";
    public String userName = "";
    public boolean wasOpened = false;

    /**
     * Keys match case-insensitively, and each known key is read in its own try, so a bad value
     * loses only that field: on a wrong type or an unparsable number the value is skipped and the
     * loop moves on. Example: {"sendTimes":"x","sendMax":5} leaves sendTimes 0 and sets sendMax to
     * 5.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name_in_data = reader.nextName();
            if (name_in_data.equalsIgnoreCase("sendTimes")) {
                try {
                    this.sendTimes = reader.nextLong();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("sendMax")) {
                try {
                    this.sendMax = reader.nextLong();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("lastTime")) {
                try {
                    this.lastTime = reader.nextLong();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("duration")) {
                try {
                    this.duration = reader.nextLong();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("countDown")) {
                try {
                    this.countDown = reader.nextLong();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("wasOpened")) {
                try {
                    this.wasOpened = reader.nextBoolean();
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

    public void loadData(JSONObject jsonData) {
        try {
            // optString gives "" for an absent key, so the name, rid and room fields never become
            // null here.
            JSONObject jsonfrom = jsonData.optJSONObject("from");
            if (jsonfrom != null) {
                this.nickName = jsonfrom.optString("nickName");
                this.rid = jsonfrom.optString("rid");
                this.userName = jsonfrom.optString("userName");
            }
            JSONObject jsonto = jsonData.optJSONObject("to");
            if (jsonto != null) {
                this.toroom = jsonto.optString("toroom");
            }
            JSONObject jsoncontent = jsonData.optJSONObject("content");
            if (jsoncontent != null) {
                // Parsing runs in this order; the first empty or non-numeric value throws, the
                // catch swallows it, and every later counter keeps its old value. Example: with
                // lastTime missing, sendTimes and sendMax are set, but lastTime, duration and
                // countDown are left as they were.
                this.sendTimes = Long.parseLong(jsoncontent.optString("sendTimes"));
                this.sendMax = Long.parseLong(jsoncontent.optString("sendMax"));
                this.lastTime = Long.parseLong(jsoncontent.optString("lastTime"));
                this.duration = Long.parseLong(jsoncontent.optString("duration"));
                this.countDown = Long.parseLong(jsoncontent.optString("countDown"));
            }
        } catch (Exception e) {
        }
    }
}
