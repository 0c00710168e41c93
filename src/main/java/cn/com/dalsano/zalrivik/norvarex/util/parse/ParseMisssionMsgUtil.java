/*
 * Turns a JSON array string of mission messages into a list of MissionMsgBean, one bean per array
 * element. Each field is read with the org.json opt getters, so a missing key falls back to "", 0
 * or false. The nested "dg" object goes to a ParseMissionDgUtil that is created once per instance
 * and reused for every element. Errors are swallowed at two levels: a failure inside one element
 * leaves that bean partly filled, while a bad array string or a non-object element ends the list
 * early.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseMisssionMsgUtil {

    /**
     * Built in the instance initializer, so every constructor has it ready before any parse call.
     */
    private ParseMissionDgUtil parseMissionDgUtil;

    {
        parseMissionDgUtil = new ParseMissionDgUtil();
    }

    /**
     * Untyped entry point. The cast picks the String overload, so a non-String argument throws
     * ClassCastException here, outside any catch.
     */
    public Object parseData(Object data) {
        return parseData((String) data);
    }

    public MissionMsgBean parseMsg(JSONObject jsonObject) {
        MissionMsgBean missionMsgBean = new MissionMsgBean();
        // A null jsonObject throws at the first read and the exception is swallowed, so the caller
        // still gets a bean with every field at its default.
        try {
            missionMsgBean.id = jsonObject.optString("_id");
            missionMsgBean.type = jsonObject.optString("type");
            missionMsgBean.ex = jsonObject.optInt("ex");
            missionMsgBean.closeBtnAppear = jsonObject.optInt("closeBtnAppear");
            missionMsgBean.animation = jsonObject.optInt("animation");
            missionMsgBean.android = jsonObject.optBoolean("android");
            missionMsgBean.setScreenType(jsonObject.optInt("screenType"));
            missionMsgBean.processX = jsonObject.optInt("processX");
            missionMsgBean.processY = jsonObject.optInt("processY");
            missionMsgBean.processWidth = jsonObject.optInt("processWidth");
            missionMsgBean.processHeight = jsonObject.optInt("processHeight");
            missionMsgBean.setPicX(jsonObject.optString("picX"));
            missionMsgBean.setPicY(jsonObject.optString("picY"));
            missionMsgBean.setPicWidth(jsonObject.optInt("picWidth"));
            missionMsgBean.setPicHeight(jsonObject.optInt("picHeight"));
            missionMsgBean.dg = parseMissionDgUtil.parseData(jsonObject.optJSONObject("dg"));
        } catch (Exception e) {
        }
        return missionMsgBean;
    }


    public List<MissionMsgBean> parseData(String data) {
        List<MissionMsgBean> missionMsgBeans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws for a non-object element, and the catch sits outside
                    // the loop; for [{...},5,{...}] only the first bean is returned.
                    MissionMsgBean missionMsgBean = parseMsg(jsonArray.getJSONObject(i));
                    missionMsgBeans.add(missionMsgBean);
                }
            }

        } catch (Exception e) {
        }
        return missionMsgBeans;
    }
}
