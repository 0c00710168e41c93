/*
 * Parses a mission object into a MissionDgBean by reading its type, title and multiple, then
 * passing the burst light, interval completion and praise parts to three nested parsers created
 * once per instance.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionDgBean;

import org.json.JSONObject;

public class ParseMissionDgUtil implements IParseUtils<JSONObject, MissionDgBean> {
    private ParseBurstLightUtil parseBurstLightUtil = new ParseBurstLightUtil();
    private ParseIntervalCompleteUtil parseIntervalComplete = new ParseIntervalCompleteUtil();
    private ParseMissonPraiseUtil parseMissonPraiseUtil = new ParseMissonPraiseUtil();

    /**
     * Protected, so only this package or subclasses can create it.
     */
    protected ParseMissionDgUtil() {
    }

    @Override
    public MissionDgBean parseData(JSONObject jsonObject) {
        MissionDgBean missionDgBean = new MissionDgBean();
        try {
            missionDgBean.type = jsonObject.optString("type");
            missionDgBean.title = jsonObject.optString("title");
            missionDgBean.mulitple = jsonObject.optInt("multiple");
            missionDgBean.burstLightSet = parseBurstLightUtil.parseData(jsonObject.optJSONObject("burstLightSet"));
            // A missing "intervalComplete" array makes ParseIntervalCompleteUtil throw. The catch
            // then skips the praise line below, so praiseSet stays unset whenever
            // intervalCompletes is missing.
            missionDgBean.intervalCompletes = parseIntervalComplete.parseData(jsonObject.optJSONArray("intervalComplete"));
            // Praise is parsed last, so it is lost if any earlier step throws.
            missionDgBean.praiseSet = parseMissonPraiseUtil.parseData(jsonObject.optJSONObject("praiseSet"));
        } catch (Exception e) {
        }
        return missionDgBean;
    }
}
