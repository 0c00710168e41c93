/*
 * Holds two button parsers. parseData maps an array of button objects to BtnBean entries with id,
 * label, picture and URL. The static parseManguoBtn maps one object with "content" and "link" to a
 * Btn.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.BtnBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.Btn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseBtnUtil extends Object implements IParseUtils<JSONArray, List<BtnBean>> {

    @Override
    public List<BtnBean> parseData(JSONArray jsonArray) {
        // The list starts empty and is returned as is for a null or empty array, so this parser
        // never returns null.
        List<BtnBean> btnBeanList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                // A non-object element gives null, and parseBtn turns that into an empty bean, so
                // each array slot still yields one entry.
                btnBeanList.add(parseBtn(jsonArray.optJSONObject(i)));
            }
        }
        return btnBeanList;
    }

    /**
     * 解析btn数据
     */
    private static BtnBean parseBtn(JSONObject jsonObject) {
        BtnBean btnBean = new BtnBean();
        // Null input skips all reads, so the bean keeps its defaults.
        if (jsonObject != null) {
            try {
                btnBean.setId(jsonObject.optString("_id"));
                btnBean.setLabel(jsonObject.optString("label"));
                btnBean.setPic(jsonObject.optString("pic"));
                btnBean.setUrl(jsonObject.optString("url"));
            } catch (Exception e) {
            }
        }
        return btnBean;
    }

    /**
     * Reachable from this package or subclasses. A null argument makes the first optString throw,
     * and the catch returns an empty Btn.
     */
    protected static Btn parseManguoBtn(JSONObject jsonObject){
        Btn btn = new Btn();
        try{
            btn.content = jsonObject.optString("content");
            btn.link = jsonObject.optString("link");
        }catch(Exception e){

        }
        return btn;
    }
}
