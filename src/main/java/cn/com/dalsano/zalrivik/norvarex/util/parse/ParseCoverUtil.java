/*
 * Turns a JSON array of cover entries into a list of Cover objects, keeping only the entries whose
 * fileType is exactly "image".
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Cover;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCoverUtil {


    /**
     * A null element throws inside the try, and the exception is swallowed, so the returned Cover
     * keeps its default fields.
     */
    private static Cover parseCover(JSONObject json) {
        Cover cover = new Cover();
        try {
            cover.fileType = json.optString("fileType");
            cover.src = json.optString("src");
        } catch (Exception e) {

        }

        return cover;
    }


    /**
     * For example, [{"fileType":"image","src":"a"},{"fileType":"video"}] gives one Cover with src
     * "a". A null or empty array gives an empty list.
     */
    public static List<Cover> parseData(JSONArray jsonArray) {

        List<Cover> covers = new ArrayList<Cover>();

        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                Cover cover = parseCover(json);
                String fileType = cover.fileType;
                if (!TextUtils.isEmpty(fileType) && fileType.equals("image")) {
                    covers.add(parseCover(json));
                }
            }
        }

        return covers;
    }

}
