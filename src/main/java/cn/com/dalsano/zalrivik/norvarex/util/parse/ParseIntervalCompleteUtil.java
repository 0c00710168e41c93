/*
 * Parses an array of interval completion objects into MissionIntervalCompleteBean entries, each
 * holding a completion count, an ads tag flag and the ads tag.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.MissionIntervalCompleteBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseIntervalCompleteUtil implements IParseUtils<JSONArray, List<MissionIntervalCompleteBean>> {


    /**
     * Protected, so ParseMissionDgUtil in this package can create it.
     */
    protected ParseIntervalCompleteUtil() {
    }

    @Override
    public List<MissionIntervalCompleteBean> parseData(JSONArray jsonArray) {
        List<MissionIntervalCompleteBean> missionIntervalCompleteBeanList = new ArrayList<>();
        // The array must not be null. ParseMissionDgUtil passes optJSONArray results here and
        // catches the resulting NullPointerException itself.
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // A non-object element gives null; parseInterval catches the failure and adds a bean
            // with its default values.
            MissionIntervalCompleteBean bean = parseInterval(jsonObject);
            missionIntervalCompleteBeanList.add(bean);
        }
        return missionIntervalCompleteBeanList;
    }

    private MissionIntervalCompleteBean parseInterval(JSONObject jsonObject) {
        MissionIntervalCompleteBean missionIntervalCompleteBean = new MissionIntervalCompleteBean();
        try {
            missionIntervalCompleteBean.completeNum = jsonObject.optInt("completeNum");
            missionIntervalCompleteBean.isBindAdsTag = jsonObject.optBoolean("isBindAdsTag");
            missionIntervalCompleteBean.adsTag = jsonObject.optString("adsTag");
        } catch (Exception e) {
        }
        return missionIntervalCompleteBean;
    }
}
