/*
 * Keeps a list of third-party SDK entries and hands them out through the provider interface. init
 * runs once: it registers the P2P manager singleton, then calls initialize on every entry with the
 * given context. getP2pSdk looks up the entry named "p2p" and returns it only if it also
 * implements the P2P manager interface.
 */
package com.pridatra.videoliveplatform.thirdsdkimp;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.pridatra.videoliveplatform.thirdsdkimp.p2p.P2PSdkManager;

import tv.panda.videoliveplatform.api.thirdsdk.ThirdSdkInfo;
import tv.panda.videoliveplatform.api.thirdsdk.ThirdSdkProvider;
import tv.panda.videoliveplatform.api.thirdsdk.p2p.P2pSdkManager;

/**
 * 第三方统一管理类
 */
public class ThirdSdkManager implements ThirdSdkProvider {
    private final List<ThirdSdkInfo> sdks = new ArrayList<>();
    private boolean initialized = false;

    //初始化第三方Sdk类
    @Override
    public void init(Context context) {
        // The flag is set before any work, so a repeated call does nothing, even if an earlier
        // initialize call threw.
        if(!initialized) {
            initialized = true;
            addSdk(P2PSdkManager.getInstance());
            for (ThirdSdkInfo sdk : sdks) {
                sdk.initialize(context);
            }
        }
    }

    //注册第三方Sdk类
    public void addSdk(ThirdSdkInfo sdkInfo) {
        if(sdkInfo != null) {
            sdks.add(sdkInfo);
        }
    }

    /**
     * Returns the first entry whose reported name equals sdkName; a null or empty name, or no
     * match, gives null.
     */
    public ThirdSdkInfo findSdk(Context context, String sdkName) {
        if(!TextUtils.isEmpty(sdkName)) {
            for (ThirdSdkInfo info : sdks) {
                if(info != null && sdkName.equals(info.getSdkName(context))) {
                    return info;
                }
            }
        }
        return null;
    }

    //region ThirdSdkProvider Interface
    @Override
    public P2pSdkManager getP2pSdk(Context context) {
        ThirdSdkInfo info = findSdk(context, "p2p");
        if(info != null && info instanceof P2pSdkManager) {
            return (P2pSdkManager)info;
        }
        return null;
    }
    //endregion
}
