/*
 * Parses a JSON object string into four string fields read from the keys giftname, vip_cate,
 * vip_level and renew. A missing key yields an empty string, and the field defaults are also
 * empty, so no field is null. parse returns null for null or empty input and for text that is not
 * a JSON object, so callers must check the result.
 */
package tv.panda.live.panda.stream.views.enterRoom.notifybean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 勇士开通或续费的通知Bean
 */

public class HeroOpenOrRenewalBean {

    public String vipCategory = "";

    public String vipLevel = "";

    public String renew = "";

    public String giftName = "";

    public static HeroOpenOrRenewalBean parse(@Nullable final String heroData) {
        if (TextUtils.isEmpty(heroData)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(heroData);
            HeroOpenOrRenewalBean result = new HeroOpenOrRenewalBean();
            result.giftName = object.optString("giftname", "");
            result.vipCategory = object.optString("vip_cate", "");
            result.vipLevel = object.optString("vip_level", "");
            result.renew = object.optString("renew", "");
            return result;
        } catch (JSONException e) {
            // invalid JSON yields no bean
        }
        return null;
    }

}
