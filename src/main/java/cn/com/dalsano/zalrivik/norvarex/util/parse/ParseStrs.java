/*
 * Copies a JSON array into a String array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import org.json.JSONArray;

public class ParseStrs {

    public Object parseData(Object optJSONArray) {
        return parseData((JSONArray) optJSONArray);
    }

    /**
     * Any failure, including a null array or an element that getString rejects, returns null
     * rather than a partial array. An empty JSON array returns a zero-length array.
     */
    public String[] parseData(JSONArray optJSONArray) {
        String[] strings = null;
        try {
            int length = optJSONArray.length();
            strings = new String[length];
            for (int i = 0; i < length; i++) {
                strings[i] = optJSONArray.getString(i);
            }

        } catch (Exception e) {
            strings = null;
        }
        return strings;
    }
}
