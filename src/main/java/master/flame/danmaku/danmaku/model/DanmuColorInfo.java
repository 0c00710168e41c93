/*
 * Loads a danmaku colour configuration from JSON: a display level plus a list of colour entries
 * with level, type, colour, text and icon fields.
 */
package master.flame.danmaku.danmaku.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmuColorInfo {
    /**
     * Every field defaults to 0 or an empty string, and keeps that value when its key is absent.
     */
    public static class DanmuColorItem {
        public int		level = 0;
        public String	type = "";
        public String	msgcolor = "";
        public String	description = "";
        public String	name = "";
        public String	deficon = "";
        public String	hovericon = "";
    };

    public int mShowLevel = 0;
    public List<DanmuColorItem> mDanmuColorData = new ArrayList<DanmuColorItem>();

    /**
     * Clears previous state first, so each call replaces the data rather than appending. A missing
     * showlevel leaves 0, and a missing or non-array colorlist leaves the list empty. getInt and
     * getJSONObject throw JSONException on values that cannot serve as a number or an object, and
     * any items parsed before that stay in the list.
     */
    public void read(JSONObject jsonData) throws IOException, JSONException {
        this.mShowLevel = 0;
        this.mDanmuColorData.clear();

        if(jsonData.has("showlevel")) {
            this.mShowLevel = jsonData.getInt("showlevel");
        }

        JSONArray array = jsonData.optJSONArray("colorlist");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            DanmuColorItem danmu_item = new DanmuColorItem();

            if(item.has("level")) {
                danmu_item.level = item.getInt("level");
            }
            if(item.has("type"))
                danmu_item.type = item.getString("type");
            if(item.has("msgcolor"))
                danmu_item.msgcolor = item.getString("msgcolor");
            if(item.has("description"))
                danmu_item.description = item.getString("description");
            if(item.has("name"))
                danmu_item.name = item.getString("name");
            if(item.has("deficon"))
                danmu_item.deficon = item.getString("deficon");
            if(item.has("hovericon"))
                danmu_item.hovericon = item.getString("hovericon");
            this.mDanmuColorData.add(danmu_item);
        }
    }
}
