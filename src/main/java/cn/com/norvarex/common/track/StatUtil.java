package cn.com.norvarex.common.track;

import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.SdkCore;
import cn.com.norvarex.common.http.RequestFactory;
import cn.com.norvarex.common.http.base.HttpRequest;
import cn.com.norvarex.common.http.base.RequestCallback;
import cn.com.norvarex.common.http.base.RequestConnect;
import cn.com.norvarex.common.utils.NorvarexLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's statistics (start, and the show, click, close and link events of each ad tag)
 * to the stat server, each event one GET with the device fields of the builder.
 */
public class StatUtil {

    public static final String STAT_URL = "http://api.live.example/api/v1/stat";

    private final Map<String, String> deviceParams = new HashMap<>();
    private PlatformInfo platformInfo;
    private RequestConnect connect;

    private StatUtil(Builder builder) {
        put(deviceParams, "osVersion", builder.osVersion);
        put(deviceParams, "model", builder.model);
        put(deviceParams, "deviceId", builder.deviceId);
        put(deviceParams, "resolution", builder.resolution);
        put(deviceParams, "platformId", builder.platformId);
        deviceParams.put("os", "android");
    }

    /**
     * The platform the events are sent for; they go out only once it is set.
     */
    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
        this.connect = RequestFactory.create(RequestFactory.HttpPlugin.OK_HTTP, new SdkCore(platformInfo));
    }

    public void trackStart(String tagId) {
        send("start", tagId, "", "", "", null, null);
    }

    public void trackShow(String tagId, String dgId, String linkId, String type, String x, String y) {
        send("show", tagId, dgId, linkId, type, x, y);
    }

    public void trackClick(String tagId, String dgId, String linkId, String type) {
        send("click", tagId, dgId, linkId, type, null, null);
    }

    public void trackClose(String tagId, String dgId, String linkId, String type) {
        send("close", tagId, dgId, linkId, type, null, null);
    }

    public void trackLinkClick(String tagId, String dgId, String linkId, String type) {
        send("link", tagId, dgId, linkId, type, null, null);
    }

    /**
     * An event about one item of a tag (an option voted, a goods item, a praise ...).
     */
    public void trackItem(String tagId, String dgId, String linkId, String itemId, String type) {
        send("item", tagId, dgId, linkId, type, itemId, null);
    }

    private void send(String event, String tagId, String dgId, String linkId, String type, String x, String y) {
        Map<String, String> params = new HashMap<>(deviceParams);
        params.put("event", event);
        put(params, "tagId", tagId);
        put(params, "dgId", dgId);
        put(params, "linkId", linkId);
        put(params, "type", type);
        put(params, "x", x);
        put(params, "y", y);
        if (platformInfo != null) {
            put(params, "sdkVersion", platformInfo.getSdkVersion());
            put(params, "appKey", platformInfo.getAppKey());
        }
        if (connect == null) {
            return;
        }
        HttpRequest request = RequestFactory.get(STAT_URL, params);
        connect.request(request, new RequestCallback.RequestCallbackAdapter() {
            @Override
            public void requestError(HttpRequest request, Exception e) {
                NorvarexLog.warn("stat not sent: " + e);
            }
        });
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }

    public static class Builder {
        private String osVersion;
        private String model;
        private String deviceId;
        private String resolution;
        private String platformId;

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setResolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setPlatformId(String platformId) {
            this.platformId = platformId;
            return this;
        }

        public StatUtil build() {
            return new StatUtil(this);
        }
    }
}
