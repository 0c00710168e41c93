/*
 * Turns mission JSON text into a tree of mission beans: a top-level type plus one message, a bare
 * list of messages, or a praise-update record. The public entry points build the root JSONObject
 * or JSONArray, then hand each nested object to private parsers for the message, its dg block, and
 * the dg's burst-light and praise sections. Monitor lists go to ParseMonitorUtil and praise counts
 * to ParsePraiseUtil. Every parser here creates its bean or list first and swallows any exception,
 * so callers get a non-null result that may be only partly filled.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionBurstLightBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionDgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionMsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseOptionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseMissionUpdateBean;
import cn.com.dalsano.zalrivik.norvarex.domain.PraiseMissionUpdateMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseMissionUtil {

    /**
     * Invalid JSON returns the bean with no fields set. If "msg" is absent or not an object,
     * getJSONObject throws after type has been read, so the result keeps type and msg is never
     * assigned.
     */
    public static MissionBean parseData(String data) {
        MissionBean missionBean = new MissionBean();
        try {
            JSONObject jsonObject = new JSONObject(data);
            missionBean.type = jsonObject.optString("type");
            JSONObject msgObject = jsonObject.getJSONObject("msg");
            missionBean.msg = parseMsg(msgObject);
            return missionBean;
        } catch (Exception e) {
        }
        return missionBean;
    }

    /**
     * Each array element must be a JSON object. getJSONObject throws on the first element that is
     * not, and the returned list then holds only the messages parsed before it. Invalid JSON text
     * yields an empty list.
     */
    public static List<MissionMsgBean> parseMsgList(String data) {
        List<MissionMsgBean> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MissionMsgBean msg = parseMsg(jsonObject);
                    list.add(msg);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    public static PraiseMissionUpdateBean parsePraiseMissionUpdate(String data) {
        PraiseMissionUpdateBean praiseMissionUpdateBean = new PraiseMissionUpdateBean();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing "msg" makes optJSONObject return null, and the helper fails on that null
            // and returns its empty bean, so msg is still set. Only invalid JSON text leaves msg
            // unassigned.
            praiseMissionUpdateBean.msg = parsePraiseMissionUpdateMsgBean(jsonObject.optJSONObject("msg"));
        } catch (Exception e) {
        }
        return praiseMissionUpdateBean;
    }

    /**
     * Reads the record id and the per-option blame and praise counts. A null argument throws at
     * once, leaving both unset.
     */
    private static PraiseMissionUpdateMsgBean parsePraiseMissionUpdateMsgBean(JSONObject jsonObject) {
        PraiseMissionUpdateMsgBean praiseMissionUpdateMsgBean = new PraiseMissionUpdateMsgBean();
        try {
            praiseMissionUpdateMsgBean.id = jsonObject.optString("_id");
            praiseMissionUpdateMsgBean.praiseOption = ParsePraiseUtil.parsePraiseNumList(jsonObject.optJSONArray("praiseOption"));
        } catch (Exception e) {

        }
        return praiseMissionUpdateMsgBean;
    }

    /**
     * Fields are assigned in order, so an exception part-way leaves earlier fields filled and
     * later ones at their defaults. A null msgObject leaves every field unset. Missing keys fall
     * back to optInt 0 and optBoolean false. picX and picY are read as strings, while the other
     * geometry values are read as ints.
     */
    private static MissionMsgBean parseMsg(JSONObject msgObject) {
        MissionMsgBean missionMsgBean = new MissionMsgBean();
        try {
            missionMsgBean.id = msgObject.optString("_id");
            missionMsgBean.type = msgObject.optString("type");
            missionMsgBean.ex = msgObject.optInt("ex");
            missionMsgBean.closeBtnAppear = msgObject.optInt("closeBtnAppear");
            missionMsgBean.animation = msgObject.optInt("animation");
            missionMsgBean.android = msgObject.optBoolean("android");
            missionMsgBean.setScreenType(msgObject.optInt("screenType"));
            missionMsgBean.processX = msgObject.optInt("processX");
            missionMsgBean.processY = msgObject.optInt("processY");
            missionMsgBean.processWidth = msgObject.optInt("processWidth");
            missionMsgBean.processHeight = msgObject.optInt("processHeight");
            missionMsgBean.setPicX(msgObject.optString("picX"));
            missionMsgBean.setPicY(msgObject.optString("picY"));
            missionMsgBean.setPicWidth(msgObject.optInt("picWidth"));
            missionMsgBean.setPicHeight(msgObject.optInt("picHeight"));
            // A missing "dg" yields an empty MissionDgBean rather than no bean, because
            // parseMissionDg fails on null and returns what it built.
            missionMsgBean.dg = parseMissionDg(msgObject.optJSONObject("dg"));
        } catch (Exception e) {

        }
        return missionMsgBean;
    }

    private static MissionDgBean parseMissionDg(JSONObject topicDgObject) {
        MissionDgBean missionDic = new MissionDgBean();
        try {
            missionDic.type = topicDgObject.optString("type");
            missionDic.title = topicDgObject.optString("title");
            missionDic.mulitple = topicDgObject.optInt("multiple");
            // Both sections are parsed even when absent: each helper returns its empty bean on
            // null input. So whenever these lines run, burstLightSet and praiseSet get a bean.
            missionDic.burstLightSet = parseMissionBurst(topicDgObject.optJSONObject("burstLightSet"));
            missionDic.praiseSet = parsePraise(topicDgObject.optJSONObject("praiseSet"));
        } catch (Exception e) {

        }
        return missionDic;
    }

    private static MissionBurstLightBean parseMissionBurst(JSONObject json) {
        MissionBurstLightBean missionBurstLightBean = new MissionBurstLightBean();
        try {
            missionBurstLightBean.processBarStyle = json.optInt("processBarStyle");
            missionBurstLightBean.burstNum = json.optInt("burstNum");
            missionBurstLightBean.completePic = json.optString("completePic");
            missionBurstLightBean.picDisplayTime = json.optInt("picDisplayTime");
            // Monitors come from the "monitorUrl" array inside this same burstLightSet object. A
            // null json has already thrown at the first optInt.
            missionBurstLightBean.monitors = ParseMonitorUtil.parseMonitors(json);
        } catch (Exception e) {

        }
        return missionBurstLightBean;
    }

    private static MissionPraiseBean parsePraise(JSONObject json) {
        MissionPraiseBean parise = new MissionPraiseBean();
        try {
            // Monitors are read from this praiseSet's own "monitorUrl" array. If json is null,
            // parseMonitors throws here and praiseOptions is never assigned.
            parise.monitors = ParseMonitorUtil.parseMonitors(json);
            parise.praiseOptions = parsePraiseList(json.optJSONArray("praiseOption"));
        } catch (Exception e) {

        }
        return parise;
    }

    /**
     * A null element leaves pic and doBlame at their defaults, but the bean is still returned and
     * listed by the caller.
     */
    private static MissionPraiseOptionBean parsePraiseOption(JSONObject json) {
        MissionPraiseOptionBean missionPraiseOptionBean = new MissionPraiseOptionBean();
        try {
            missionPraiseOptionBean.pic = json.optString("pic");
            missionPraiseOptionBean.doBlame = json.optBoolean("doBlame");
        } catch (Exception e) {

        }
        return missionPraiseOptionBean;
    }

    private static List<MissionPraiseOptionBean> parsePraiseList(JSONArray jsonArray) {
        List<MissionPraiseOptionBean> list = new ArrayList<>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                MissionPraiseOptionBean bean = parsePraiseOption(jsonObject);
                // index is the element's position in the array, so the third option gets 2. It
                // stays aligned because every element, even a non-object one, adds exactly one
                // bean. A null array throws on length() and gives an empty list.
                bean.index = i;
                list.add(bean);
            }
        } catch (Exception e) {
        }
        return list;
    }
}
