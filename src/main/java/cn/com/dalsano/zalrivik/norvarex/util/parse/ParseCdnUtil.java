/*
 * Reads the "cdn" object of a JSON message string: isCdn reports whether it is present as an
 * object, and jsonCdn collects the strings in its "url" array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import android.text.TextUtils;

import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCdnUtil {

    /**
     * Returns true only when the message parses as a JSON object whose "cdn" value is itself an
     * object. Empty, unparsable or otherwise-typed input gives false, with nothing logged.
     */
    public static boolean isCdn(String message) {
        boolean isCdn = false;
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject cdnJsonObj = jsonObject.optJSONObject("cdn");
                if (cdnJsonObj != null) {
                    isCdn = true;
                }
            } catch (Exception e) {

            }
        }
        return isCdn;
    }

    /**
     * Never returns null. If parsing fails, or "cdn" or its "url" array is missing, the exception
     * is logged under this class name and an empty list is returned.
     */
    public static List<String> jsonCdn(String message) {
        List<String> lists = new ArrayList<>();
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject cdnJsonObj = jsonObject.optJSONObject("cdn");
                JSONArray url = cdnJsonObj.optJSONArray("url");
                if (url.length() > 0) {
                    int size = url.length();
                    for (int i = 0; i < size; i++) {
                        lists.add(url.optString(i));
                    }
                }
            } catch (Exception e) {
                NorvarexLog.error(ParseCdnUtil.class.getName(), e.toString());
            }
        }
        return lists;
    }
}
