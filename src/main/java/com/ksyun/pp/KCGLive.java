/*
 * Live-stream player whose final play URL adds a "type=live" parameter, plus any extra parameters
 * given at construction.
 */
package com.ksyun.pp;

import android.text.TextUtils;

import com.ksyun.pp.func.KcgHelper;

public class KCGLive extends KCGPlay{

    public LiveConfig mLiveConfig;
    private String mOtherParas;

    public KCGLive(LiveConfig config) {
        this(config, null);
    }
    public KCGLive(LiveConfig config, String otherParas) {
        mLiveConfig = config;
        mOtherParas = otherParas;
    }

    @Override
    protected String loadPlayUrl() {
        // Example: otherParas "a=1" gives "type=live&a=1", while a null or empty value gives just
        // "type=live".
        String params = TextUtils.isEmpty(mOtherParas)? "type=live" : ("type=live&" + mOtherParas);
        return KcgHelper.getInstance().getUrlHelper().getPlayUrl(mKcgUrl, params);
    }


}
