package com.pridatra.videoliveplatform.api;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.ForegroundDetector;
import com.pridatra.videoliveplatform.channel.ChannelChecker;
import com.pridatra.videoliveplatform.util.ChannelUtils;

import tv.panda.utils.DeviceUtils2;
import tv.panda.videoliveplatform.api.AppMetaInfoService;

public class DeviceInfoProvider implements AppMetaInfoService {
    private Context context;
    private String imeiCache;
    private String modelCache;
    private String osCache;
    private String channelCache;
    private ForegroundDetector foregroundDetector;
    private boolean whitelisted = false;

    public DeviceInfoProvider(Context context,ForegroundDetector foregroundDetector){
        this.context = context;
        this.foregroundDetector = foregroundDetector;
        // context must be set before this line because getChannelId reads it. The whitelist result
        // is fixed for this object's lifetime.
        whitelisted = ChannelChecker.isWhitelisted(getChannelId());
    }

    @Override
    public String getImei() {
        // Caches DeviceUtils2's version name; a null or empty result is fetched again on the next
        // call.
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
    public String getDeviceModel() {
        // Caches the app checksum; a null or empty result is fetched again on the next call.
        if (TextUtils.isEmpty(modelCache)){
            modelCache = DeviceUtils2.getAppChecksum(context);
        }
        return modelCache;
    }

    @Override
    public String getOsName() {
        return "android";
    }

    @Override
    public String getAppVersion() {
        // Caches the device fingerprint in osCache.
        if (TextUtils.isEmpty(osCache)){
            osCache = DeviceUtils2.getDeviceFingerprint(context);
        }
        return osCache;
    }

    @Override
    public boolean isForeground() {
        return foregroundDetector.isForeground();
    }


    @Override
    public boolean isWhitelistedChannel() {
        return whitelisted;
    }
}
