/*
 * Reads a burst light setting object into a MissionBurstLightBean: progress bar style, burst
 * count, completion picture, its display time, and monitors taken from the same object.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionBurstLightBean;

import org.json.JSONObject;

public class ParseBurstLightUtil implements IParseUtils<JSONObject, MissionBurstLightBean> {

    private ParseMonitorUtil parseMonitorUtil = new ParseMonitorUtil();

    protected ParseBurstLightUtil() {
    }

    @Override
    public MissionBurstLightBean parseData(JSONObject jsonObject) {
        MissionBurstLightBean burstLightBean = new MissionBurstLightBean();
        // A null object makes the first read throw, and the catch returns a bean with no fields
        // set.
        try {
            burstLightBean.processBarStyle = jsonObject.optInt("processBarStyle");
            burstLightBean.burstNum = jsonObject.optInt("burstNum");
            burstLightBean.completePic = jsonObject.optString("completePic");
            burstLightBean.picDisplayTime = jsonObject.optInt("picDisplayTime");
            // The whole object is passed in, so ParseMonitorUtil decides which keys hold the
            // monitors.
            burstLightBean.monitors = ParseMonitorUtil.parseMonitors(jsonObject);
        } catch (Exception e) {
        }
        return burstLightBean;
    }
}
