/*
 * Builds a MissionPraiseBean from a praise setting object, with monitors read from the whole
 * object and praise options from its "praiseOption" array.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionPraiseBean;

import org.json.JSONObject;

public class ParseMissonPraiseUtil implements IParseUtils<JSONObject, MissionPraiseBean> {
    private ParsePraiseOptionUtil parsePraiseOptionUtil = new ParsePraiseOptionUtil();

    protected ParseMissonPraiseUtil() {
    }

    @Override
    public MissionPraiseBean parseData(JSONObject jsonObject) {
        MissionPraiseBean missionPraiseBean = new MissionPraiseBean();
        try {
            // Any exception from either nested parser is caught, and fields not yet set stay at
            // their defaults.
            missionPraiseBean.setMonitors(ParseMonitorUtil.parseMonitors(jsonObject));
            missionPraiseBean.setPraiseOptions(parsePraiseOptionUtil.parseData(jsonObject.optJSONArray("praiseOption")));
        } catch (Exception e) {
        }
        return missionPraiseBean;
    }
}
