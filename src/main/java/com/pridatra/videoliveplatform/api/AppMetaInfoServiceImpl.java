/*
 * Supplies app and device metadata to the shared AppMetaInfoService interface. The version name,
 * channel, checksum and device fingerprint are each looked up on first use and cached in a field.
 * A lookup that comes back null or empty is repeated on the next call. Foreground state comes from
 * the injected ForegroundDetector. The channel whitelist result is computed once, at construction.
 */
package com.pridatra.videoliveplatform.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.ForegroundDetector;
import com.pridatra.videoliveplatform.channel.ChannelChecker;
import com.pridatra.videoliveplatform.util.ChannelUtils;

import tv.panda.utils.DeviceUtils2;
import tv.panda.videoliveplatform.api.AppMetaInfoService;

public class AppMetaInfoServiceImpl implements AppMetaInfoService {
    private Context context;
    /**
     * Holds the version name from getAppVersion, not an IMEI.
     */
    private String imeiCache;
    /**
     * Holds the app checksum returned by getMetaInfo.
     */
    private String modelCache;
    /**
     * Holds the device fingerprint returned by getDeviceId.
     */
    private String osCache;
    private String channelCache;
    private ForegroundDetector foregroundDetector;
    /**
     * Set once from ChannelChecker, so a channel change later in the process does not update it.
     */
    private boolean whitelisted = false;

    public AppMetaInfoServiceImpl(Context context,ForegroundDetector foregroundDetector){
        this.context = context;
        this.foregroundDetector = foregroundDetector;
        // getChannelId reads context, so this must run after context is assigned on the line
        // above.
        whitelisted = ChannelChecker.isWhitelisted(getChannelId());
    }

    @Override
    public String getAppVersion() {
        // TextUtils.isEmpty treats null and "" alike, so an empty lookup result is not cached and
        // is fetched again next time.
        if (TextUtils.isEmpty(imeiCache)){
            imeiCache = DeviceUtils2.getVersionName(context);
        }
        return imeiCache;
    }

    @Override
    public String getChannelId() {
        if (TextUtils.isEmpty(channelCache)){
            channelCache = ChannelUtils.getChannel(context);
        }
        return channelCache;
    }

    @Override
    public String getMetaInfo() {
        if (TextUtils.isEmpty(modelCache)){
            modelCache = DeviceUtils2.getAppChecksum(context);
        }
        return modelCache;
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public String getDeviceId() {
        if (TextUtils.isEmpty(osCache)){
            osCache = DeviceUtils2.getDeviceFingerprint(context);
        }
        return osCache;
    }

    public boolean isForeground() {
        return foregroundDetector.isForeground();
    }

    public boolean isWhitelistedChannel() {
        return whitelisted;
    }

    @Override
    public String getAppId() {
        return context.getPackageName();
    }

    @Override
    public boolean isOverseas() {
        return false;
    }

    @Override
    public boolean isDebug() {
        // Tests the manifest's debuggable bit in the application flags, so the answer follows the
        // build's manifest and not a build constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public int getVersionCode() {
        // Not cached, unlike the version name, so every call queries DeviceUtils2.
        return DeviceUtils2.getVersionCode(context);
    }

    /**
     * A video splash opens the main screen only while the app is still in the foreground.
     */
    @Override
    public boolean shouldOpenMain() {
        return isForeground();
    }

    /**
     * The whitelisted store channels open on the fun tab.
     */
    @Override
    public boolean isOpenFunTab() {
        return whitelisted;
    }
}
