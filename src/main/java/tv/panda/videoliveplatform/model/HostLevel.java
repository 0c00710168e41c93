/*
 * Holds the host popularity level data as strings, all empty at first. It can be filled from a
 * JsonReader or from a JSONObject, where only the JSONObject path also reads "upgrade", and
 * isValid checks that the five level fields are all present.
 */
package tv.panda.videoliveplatform.model;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class HostLevel implements Serializable {

    // 熊猫人气等级
    public String n_lv;
    public String val;
    public String c_lv_val;
    public String n_lv_val;
    public String c_lv;
    // 是否即将提升
    public String upgrade;

    public HostLevel() {
        n_lv = "";
        val = "";
        c_lv_val = "";
        n_lv_val = "";
        c_lv = "";
        upgrade = "";
    }

    /**
     * True only when all five level strings are non-empty; upgrade is not part of the check, so an
     * empty upgrade does not make the level invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(n_lv) && !TextUtils.isEmpty(val) && !TextUtils.isEmpty(c_lv_val)
                && !TextUtils.isEmpty(n_lv_val) && !TextUtils.isEmpty(c_lv);
    }

    /**
     * Key names match case-insensitively, so "N_LV" fills n_lv too; upgrade is not read here and
     * falls under skipValue, and nothing is cleared first, so absent keys keep earlier values.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("n_lv".equalsIgnoreCase(name)) {
                n_lv = reader.nextString();
            } else if ("val".equalsIgnoreCase(name)) {
                val = reader.nextString();
            } else if ("c_lv_val".equalsIgnoreCase(name)) {
                c_lv_val = reader.nextString();
            } else if ("n_lv_val".equalsIgnoreCase(name)) {
                n_lv_val = reader.nextString();
            } else if ("c_lv".equalsIgnoreCase(name)) {
                c_lv = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * A null object leaves every field unchanged; for a present object each missing key becomes an
     * empty string, so one read replaces all six fields.
     */
    public void read(JSONObject jsonObject) {
        if (jsonObject != null) {
            n_lv = jsonObject.optString("n_lv", "");
            val = jsonObject.optString("val", "");
            c_lv_val = jsonObject.optString("c_lv_val", "");
            n_lv_val = jsonObject.optString("n_lv_val", "");
            c_lv = jsonObject.optString("c_lv", "");
            upgrade = jsonObject.optString("upgrade", "");
        }
    }

    /**
     * Returns all six fields to empty strings, the same state as the constructor.
     */
    public void clear() {
        n_lv = "";
        val = "";
        c_lv_val = "";
        n_lv_val = "";
        c_lv = "";
        upgrade = "";
    }
}
