/*
 * Reads the package name, download link and tune-up link from the nested "androidRelate" object
 * into a TouTiaoRelate.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.token.TouTiaoRelate;

import org.json.JSONObject;

public class ParseTouTiaoRelateUtil {

    public Object parseData(Object jsonObject) {
        return parseData((JSONObject) jsonObject);
    }

    public TouTiaoRelate parseData(JSONObject jsonObject) {
        TouTiaoRelate touTiaoRelate = new TouTiaoRelate();
        if (jsonObject != null) {
            try {
                // This is null when "androidRelate" is absent or is not an object. The
                // NullPointerException on the next line is swallowed, so the method returns a
                // TouTiaoRelate with no fields set.
                JSONObject touTiaoRelateObject = jsonObject.optJSONObject("androidRelate");
                touTiaoRelate.setPackageName(touTiaoRelateObject.optString("package"));
                touTiaoRelate.setDownloadLink(touTiaoRelateObject.optString("downloadLink"));
                touTiaoRelate.setTuneUpLink(touTiaoRelateObject.optString("tuneUpLink"));


            } catch (Exception e) {
            }

        }
        return touTiaoRelate;
    }
}
