/*
 * Builds the dispatch request URL for a wukong server, parses the dispatch reply into server
 * addresses and bind credentials, and reports how long that reply stays usable. The credentials go
 * into the shared headers map under rid, sign, authtype and ts, where WukongBindSender reads them,
 * and the address list backs getRequiredKeys. A good reply flows from validate to parseDispatch,
 * while a bad one or a parse error goes to resetDispatch. Both paths stamp prop_info_time, which
 * supportsRetry checks against prop_timeout_dispatch_info_valid.
 */
package tv.panda.Wukong.protocol;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.appinfo.request.BaseRequest;
import tv.panda.util.FileLogger;
import tv.panda.util.JsonUtil;

/**
 * 用于wukong协议的调度层数据封装
 * 返回数据可缓存，所以cached为true
 * 构造函数设置属性时，必须添加名为 prop_dispatch_url 的属性
 * getUrl 返回调度接口的请求地址
 * validate 验证并且解析返回的json数据
 * supportsRetry 返回调度信息是否仍在有效期内
 */
public class WukongFeature extends BaseRequest {
    /**
     * Registers this protocol's dispatch, parser, packer and connection-listener classes in
     * typeMap and seeds the default headers. Headers hold strings, so numeric settings are
     * formatted with %d here and parsed back when read.
     */
    public WukongFeature() {
        super();
        retryCount = 160;
        cached = true;
        typeMap.put("cls_dispatch", WukongFeature.class);
        typeMap.put("cls_parser", WukongPacketCodec.class);
        typeMap.put("cls_packer", WukongPacketFactory.class);
        typeMap.put("PSC.ConnectionEventListener", WukongBindSender.class);
        String appId = "1";
        headers.put("app", appId);
        headers.put("prop_dispatch_url", "https://dispatch.service.example/getinfo");
        headers.put("prop_timeout_break", String.format("%d", 6));
        headers.put("prop_timeout_ping", String.format("%d", 90));
        headers.put("prop_timeout_dispatch_info_valid", String.format("%d", 60));
    }

    @Override
    public String getUrl() {
        String appId = getHeader("app");
        String userId = getHeader("prop_panda_id");
        Map<String, String> params = new HashMap<>();
        params.put("app", appId);
        params.put("cdid", userId);
        // Extras are added after app and cdid, so an extra with either key overrides it;
        // ConnectionManager.setDispatchProperty is what fills extras.
        params.putAll(extras);

        String server = getHeader("prop_dispatch_url");
        String str = buildUrl(server, params, true);
        FileLogger.logWithTime("PandaSocket", "WukongFeature::getDispatchUrl > " + str);
        return str;
    }

    /**
     * Returns true only when the reply parses as JSON with errno 0 and parseDispatch succeeds. A
     * missing errno counts as -1, and like any other non-zero value or a parse exception it clears
     * the previous dispatch state and returns false.
     */
    @Override
    public boolean validate(String result) {
        boolean ret = false;
        try {
            // 返回数据中含有签名，不直接写入日志
            FileLogger.logWithTime("PandaSocket", "WukongFeature.readDispatch | in > length: " + (result != null ? result.length() : 0));

            JSONObject json = new JSONObject(result);
            int errno = json.optInt("errno", -1);
            if (errno == 0) {
                ret = parseDispatch(json);
            } else {
                resetDispatch();
            }
        } catch (Exception ex) {
            FileLogger.logWithTime("PandaSocket", "WukongFeature.readDispatch | Exception >" + ex.toString());
            resetDispatch();
        }
        return ret;
    }

    /**
     * If the data object is absent, data.optJSONArray throws a NullPointerException, which
     * validate catches and answers with resetDispatch.
     */
    protected boolean parseDispatch(JSONObject json) {
        JsonUtil.optString(json, "errmsg", "");
        JSONObject data = json.optJSONObject("data");
        String rid = JsonUtil.optString(data, "rid", "");
        JsonUtil.optString(data, "cdid", "");
        String sn = JsonUtil.optString(data, "sign", "");
        int authType = JsonUtil.optInt(data, "authtype", 0);
        long ts = JsonUtil.optLong(data, "ts", 0L);
        // A fresh list replaces addresses as a whole, so addresses from an earlier dispatch never
        // linger; empty entries are dropped.
        List<String> dispatched = new ArrayList<>();
        JSONArray arr = data.optJSONArray("addrs");
        if (arr != null) {
            for (int n = 0; n < arr.length(); ++n) {
                String addr = arr.optString(n);
                if (!TextUtils.isEmpty(addr)) {
                    FileLogger.logWithTime("PandaSocket", "WukongFeature.readDispatchNormal | + addr > " + addr);
                    dispatched.add(addr);
                }
            }
        }
        addresses = dispatched;

        FileLogger.logWithTime("PandaSocket", "WukongFeature::readDispatchNormal > sn: " + (TextUtils.isEmpty(sn) ? "" : "***"));

        synchronized (this) {
            headers.put("rid", rid);
            headers.put("sign", sn);
            headers.put("authtype", String.format("%d", authType));
            headers.put("ts", ts + "");
            // Epoch seconds of this reply; supportsRetry counts the validity window from here.
            headers.put("prop_info_time", String.format("%d", System.currentTimeMillis() / 1000));
            return true;
        }
    }

    private List<String> addresses = new ArrayList<>();

    @NonNull
    @Override
    public String[] getRequiredKeys() {
        int sz = addresses.size();
        if (sz > 0) {
            String[] ss = new String[sz];
            addresses.toArray(ss);
            return ss;
        }
        // With no dispatched addresses a one-element array is returned instead of an empty one, so
        // callers always receive at least one key.
        return new String[]{""};
    }

    /**
     * Clears the credentials and the address list but still stamps prop_info_time with the current
     * second. As a result supportsRetry keeps returning true for the validity window after a
     * failed dispatch too.
     */
    protected boolean resetDispatch() {
        boolean ret = true;
        FileLogger.logWithTime("PandaSocket", "WukongFeature.resetDispatchOnError ...");
        try {
            synchronized (this) {
                headers.put("rid", "");
                headers.put("sign", "");
                headers.put("authtype", String.format("%d", 0));
                headers.put("ts", String.format("%d", 0));
                headers.put("prop_info_time", String.format("%d", System.currentTimeMillis() / 1000));
            }
            addresses.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean supportsRetry() {
        boolean ret = true;
        try {
            String dispatchTime = getHeader("prop_info_time");
            String timeout = getHeader("prop_timeout_dispatch_info_valid");

            if (!TextUtils.isEmpty(dispatchTime) && !TextUtils.isEmpty(timeout)) {
                long time = Long.parseLong(dispatchTime);
                long next = Long.parseLong(timeout);
                if (time > 0 && next > 0) {
                    ret = (System.currentTimeMillis() / 1000) < (time + next);
                }
            }
        } catch (Exception ex) {
        }
        return ret;
    }
}
