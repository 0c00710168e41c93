/*
 * Holds the fleet total read from the "fleettotal" key, either from a streaming JsonReader or from
 * a JSONObject, and can be reset to zero.
 */
package tv.panda.videoliveplatform.model;

import com.google.gson.stream.JsonReader;

import org.json.JSONObject;

public class FleetInfo implements IDataInfo {
    public int fleetTotal;

    public FleetInfo() {}

    @Override
    public void read(JsonReader reader) throws Exception {
        // No reset is done before reading, so if the key is absent the previous fleetTotal is
        // kept.
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("fleettotal".equals(strName)) {
                try {
                    fleetTotal = reader.nextInt();
                } catch (Exception ex) {
                    // a non-numeric value is ignored
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optInt gives 0 when the key is missing, so a present object without "fleettotal"
            // sets the total to 0.
            fleetTotal = jsonObject.optInt("fleettotal");
        }
    }

    /**
     * Returns the total to 0, the same value a new instance starts with.
     */
    public void reset()
    {
        fleetTotal = 0;
    }
}
