/*
 * Turns sticker JSON into StickerEntity objects through org.json opt* lookups, so a missing key
 * gives an empty string instead of an exception. parseStickerGroup and parseStickerList both walk
 * the "data" array and hand each element to parseSticker; the list path first runs the raw string
 * through parseJson. The two paths treat empty input differently: the group path leaves its list
 * null, while the list path returns a list that is never null but may be empty.
 */
package tv.panda.live.biz.bean.download;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.live.log.Logger;

public class StickerParser {
    private final static String TAG = StickerParser.class.getSimpleName();

    /**
     * The object must not be null; authseq becomes an empty string if the key is absent.
     */
    public static StickerGroup parseStickerGroup(JSONObject jsonObject) {
        StickerGroup info = new StickerGroup();
        info.authSeq = jsonObject.optString("authseq");
        info.stickers = parseStickers(jsonObject);
        return info;
    }

    private static ArrayList<StickerEntity> parseStickers(JSONObject jsonObject) {
        ArrayList<StickerEntity> stickers = null;
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // The result stays null, not an empty list, when data is absent or has zero elements, so
        // callers of parseStickerGroup must check stickers for null.
        if (jsonArray != null && jsonArray.length() >= 1) {
            stickers = new ArrayList<StickerEntity>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObjectData = jsonArray.optJSONObject(i);
                // Elements that are not objects (numbers, strings, JSON null) come back null from
                // optJSONObject and are skipped, so the list can be shorter than the array.
                if (jsonObjectData != null) {
                    StickerEntity emotionEntity = parseSticker(jsonObjectData);
                    if (emotionEntity != null) {
                        stickers.add(emotionEntity);
                    }
                }
            }
        }
        return stickers;
    }

    /**
     * Returns an empty list for null, empty or malformed input, or for a missing data array.
     */
    public static ArrayList<StickerEntity> parseStickerList(String jsonStr) {
        ArrayList<StickerEntity> emotionEntityList = new ArrayList<StickerEntity>();
        JSONObject json = parseJson(jsonStr);
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonData = jsonArray.optJSONObject(i);
                    if (jsonData != null) {
                        StickerEntity emotionEntity = parseSticker(jsonData);
                        if (emotionEntity != null) {
                            emotionEntityList.add(emotionEntity);
                        }
                    }
                }
            }
        }
        return emotionEntityList;
    }

    private static StickerEntity parseSticker(JSONObject jsonData) {
        StickerEntity entity = null;
        // An empty object {} gives null instead of an entity with all-empty fields; sortOrder,
        // defaultIcon and packageInfo are never set here and keep their defaults.
        if (jsonData != null && jsonData.length() > 0) {
            entity = new StickerEntity();
            entity.englishName = jsonData.optString("ename");
            entity.chineseName = jsonData.optString("cname");
            entity.desc = jsonData.optString("desc");
            entity.imageUrl = jsonData.optString("img");
            entity.bigImageUrl = jsonData.optString("bigimg");
            entity.downloadUrl = jsonData.optString("downloadurl");
            entity.md5 = jsonData.optString("md5");
            entity.enabled = jsonData.optString("isable");
        }
        return entity;
    }

    public static JSONObject parseJson(String jsonStr) {
        JSONObject json = null;
        // Null or empty input skips parsing, and malformed JSON is logged and also gives null.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }
        return json;
    }
}
