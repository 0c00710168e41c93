/*
 * Looks up a gift's icon URL in a JSON config that was stored in preferences. One shared instance
 * reads the stored string once, when it is first built. Each getIconUrl call re-parses that string
 * into a map of gift id to that gift's JSON text. It then reads "icon" from the matching entry.
 * For example, with the config {"gift":{"g1":{"icon":"a.png"}}}, asking for "g1" gives "a.png",
 * and asking for any other id gives "".
 */
package tv.panda.live.panda.utils;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.live.log.Logger;
import tv.panda.live.util.PrefsHelper;

public final class GiftImageConfig {
    private static final String TAG = GiftImageConfig.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile GiftImageConfig instance;
    private String configJson;

    private GiftImageConfig(Context context) {
        // configJson is assigned only here, so later changes to the stored preference are not seen
        // by an instance that already exists.
        configJson = PrefsHelper.getString(context, "pd_gift_img_config_key", "");
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances; the context passed on later calls is ignored.
     */
    public static GiftImageConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GiftImageConfig.class) {
                if (instance == null) {
                    instance = new GiftImageConfig(context);
                }
            }
        }
        return instance;
    }

    public String getIconUrl(Context context, String giftId) {
        if (context != null && !TextUtils.isEmpty(giftId)) {
            // The config is parsed again on every call, because no parsed map is kept.
            ArrayMap<String, String> configMap = parseConfig(configJson);
            for (int i = 0; i < configMap.size(); i++) {
                String gift_id = configMap.keyAt(i);
                String imageObjString = configMap.valueAt(i);
                if (giftId.equals(gift_id)) {
                    JSONObject jsonObjectImg = null;
                    try {
                        jsonObjectImg = new JSONObject(imageObjString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A value that is not a JSON object yields "", and so does an object that has
                    // no "icon" key.
                    return jsonObjectImg == null ? "" : jsonObjectImg.optString("icon");
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Keys of the top-level "gift" object become map keys, and each value is stored as its string
     * form; bad JSON, or a missing or empty config, gives an empty map.
     */
    private ArrayMap<String, String> parseConfig(String config) {
        ArrayMap<String, String> configMap = new ArrayMap<>();
        if (!TextUtils.isEmpty(config)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(config);
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
            if (jsonObject != null) {
                JSONObject levelObj = jsonObject.optJSONObject("gift");
                if (levelObj != null) {
                    JSONArray names = levelObj.names();
                    // names() returns null for an empty object, which is treated as zero entries.
                    for (int i = 0, len = names == null ? 0 : names.length(); i < len; i++) {
                        String name = names.optString(i);
                        String value = levelObj.optString(name);
                        configMap.put(name, value);
                    }
                }
            }
        }
        return configMap;
    }
}
