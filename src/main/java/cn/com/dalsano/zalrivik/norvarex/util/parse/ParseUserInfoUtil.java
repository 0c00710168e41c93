package cn.com.dalsano.zalrivik.norvarex.util.parse;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.domain.UserInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUserInfoUtil {

    /**
     * The user of the platform: ids, server time, resources and mobile settings. Null for empty
     * or malformed data.
     */
    public static UserInfoBean parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean._id = jsonObject.optString("_id");
            userInfoBean.streamer_id = jsonObject.optString("streamer_id");
            userInfoBean.current = jsonObject.optLong("current");
            userInfoBean.mobilePlat = jsonObject.optString("mobilePlat");
            JSONArray resource = jsonObject.optJSONArray("resource");
            if (resource != null) {
                for (int i = 0; i < resource.length(); i++) {
                    userInfoBean.resource.add(resource.optString(i));
                }
            }
            JSONObject mobileConf = jsonObject.optJSONObject("mobileConf");
            if (mobileConf != null) {
                UserInfoBean.MobileConfBean confBean = new UserInfoBean.MobileConfBean();
                confBean.liveOSWebView = mobileConf.optBoolean("liveOSWebView");
                confBean.smallScreen = ParseTextListUtil.parseTextLists(mobileConf.optJSONArray("smallScreen"));
                userInfoBean.mobileConf = confBean;
            }
            return userInfoBean;
        } catch (Exception e) {
            return null;
        }
    }
}
