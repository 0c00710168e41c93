/*
 * Maps a JSON array of button objects to BtnBean entries carrying label, picture and URL.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseBtnBeanUtil implements IParseUtils<JSONArray, List<BtnBean>> {

    protected ParseBtnBeanUtil() {
    }

    @Override
    public List<BtnBean> parseData(JSONArray jsonArray) {
        // Stays null when the array is null, so a missing "btn" array gives callers null, not an
        // empty list.
        List<BtnBean> btnBeanList = null;
        if (jsonArray != null) {
            int length = jsonArray.length();
            btnBeanList = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                // A non-object element is replaced by an empty JSONObject, so it becomes a bean
                // with empty strings. This keeps the list length equal to the array length.
                BtnBean btnBean = parseBtn(item != null ? item : new JSONObject());
                btnBeanList.add(btnBean);
            }
        }
        return btnBeanList;
    }

    /**
     * 解析 result 中的 btn
     */
    private BtnBean parseBtn(JSONObject jsonObject) {
        // Only label, pic and url are set; the bean's id is not read here.
        BtnBean btnBean = new BtnBean();
        btnBean.setLabel(jsonObject.optString("label"));
        btnBean.setPic(jsonObject.optString("pic"));
        btnBean.setUrl(jsonObject.optString("url"));
        return btnBean;
    }
}
