package cn.com.dalsano.zalrivik.norvarex.util.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ParseTextListUtil {

    /**
     * the texts of the array in order; null for a null array
     */
    public static List<String> parseTextLists(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<String> texts = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            texts.add(jsonArray.optString(i));
        }
        return texts;
    }
}
