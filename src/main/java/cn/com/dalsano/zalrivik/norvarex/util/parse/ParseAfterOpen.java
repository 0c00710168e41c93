/*
 * Copies the fields of the nested "afterOpen" object of a JSON response into an AfterOpenBean,
 * handing its monitor URL array to ParseMonitorUtil.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.AfterOpenBean;

import org.json.JSONObject;

public class ParseAfterOpen implements IParseUtils<JSONObject, AfterOpenBean> {

    @Override
    public AfterOpenBean parseData(JSONObject jsonObject) {
        AfterOpenBean afterOpenBean = new AfterOpenBean();
        // The input must contain an "afterOpen" object; if it does not, optJSONObject gives null
        // and the next line throws a NullPointerException to the caller.
        JSONObject afterOpenJson = jsonObject.optJSONObject("afterOpen");
        afterOpenBean.setPic(afterOpenJson.optString("pic"));
        afterOpenBean.setLink(afterOpenJson.optString("link"));
        afterOpenBean.setSlogan(afterOpenJson.optString("slogan"));
        afterOpenBean.setBackground(afterOpenJson.optString("background"));
        afterOpenBean.setBtnLabel(afterOpenJson.optString("btnLabel"));
        afterOpenBean.setMonitors(ParseMonitorUtil.jsonMonitors(afterOpenJson.optJSONArray("monitorUrl")));
        return afterOpenBean;
    }
}
