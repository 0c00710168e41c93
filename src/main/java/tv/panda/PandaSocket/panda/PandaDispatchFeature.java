/*
 * Describes the dispatch request that tells the socket layer which server to connect to, and keeps
 * the reply in the request's inherited header map. getUrl signs a query built from the device, id
 * and cluster headers. validate parses the JSON reply and then does one of three things: it stores
 * the server addresses, ids and timeouts, records the server's clock for a signed retry, or wipes
 * the stored info. getRequiredKeys turns the stored addresses into "host:port" strings, and isPost
 * returns true once the stored info has outlived its frozen timeout.
 */
package tv.panda.PandaSocket.panda;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.panda.PandaSocket.panda.packet.PacketIdGenerator;
import tv.panda.appinfo.request.BaseRequest;
import tv.panda.util.FileLogger;
import tv.panda.util.HexUtil;
import tv.panda.util.JsonUtil;
import tv.panda.util.Md5Util;

public class PandaDispatchFeature extends BaseRequest {

    /**
     * Registers the classes the connection layer looks up by key, which are this dispatcher, the
     * frame codec, the packet codec and the handshake listener. It also seeds the protocol,
     * cluster, dispatch URL and signing key headers.
     */
    public PandaDispatchFeature() {
        this.retryCount = 160;
        this.cached = true;

        typeMap.put("cls_dispatch", PandaDispatchFeature.class);
        typeMap.put("cls_parser", PacketFrameCodec.class);
        typeMap.put("cls_packer", PacketCodec.class);
        typeMap.put("PSC.ConnectionEventListener", HandshakeListener.class);

        headers.put("prop_protocol_ver", "2");
        headers.put("prop_cluster", "v3");
        headers.put("prop_dispatch_url", "https://dispatch.example/dispatch");
        headers.put("prop_ds_key", "YOUR_DS_KEY");
    }

    // Expiry time of the dispatch info in seconds since the epoch, or 0 when unknown
    private int getFrozenTimeout() {
        // Example: a frozen value of "7200" and an info time of 1000 give 8200. A missing frozen
        // header, or a missing, unparsable or non-positive info time, gives 0, and a non-positive
        // frozen value falls back to 7200.
        int result = 7200;
        int now = 0;
        String frozenValue = getHeader("prop_timeout_frozen");
        String infoTime = getHeader("prop_info_time");

        if (frozenValue != null) {
            try {
                result = Integer.parseInt(frozenValue);
                if (result <= 0) {
                    result = 7200;
                }
                now = Integer.parseInt(infoTime);
                if (now <= 0) {
                    now = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                now = 0;
            }
        }

        return now > 0 ? (now + result) : 0;
    }

    @Override
    public String getUrl() {
        String result;

        getHeader("prop_protocol_ver");
        String platform = getHeader("prop_platform");
        String guid = getHeader("prop_device_id");
        String pandaId = getHeader("prop_panda_id");
        String cluster = getHeader("prop_cluster");

        String retry = getHeader("dispatch_retry");
        String timeStr = getHeader("dispatch_server_time");
        // Local time in seconds is used unless the previous reply was ILLEGAL_TIME. In that case
        // applyServerTime set dispatch_retry to "1" and stored the server's time, so the retry is
        // signed with the clock the server sent.
        if (retry == null || !retry.equalsIgnoreCase("1") || timeStr == null || timeStr.length() <= 0) {
            timeStr = String.format("%d", System.currentTimeMillis() / 1000);
        }

        String dsKey = getHeader("prop_ds_key");
        // The signature is the MD5 of key, id, cluster and time joined in that order; a null
        // header appears as the text "null" in the joined string.
        String signStr = dsKey + pandaId + cluster + timeStr;
        String signMd5 = Md5Util.md5(signStr);

        Map<String, String> urlProps = new HashMap<>();
        urlProps.put("plat", platform);
        urlProps.put("cluster", cluster);
        urlProps.put("guid", guid);
        urlProps.put("pdid", pandaId);
        urlProps.put("time", timeStr);
        urlProps.put("sign", signMd5);
        // Entries in extras are added last, so they replace any standard query key of the same
        // name.
        urlProps.putAll(extras);

        result = getHeader("prop_dispatch_url");
        result = buildUrl(result, urlProps, true);

        FileLogger.logWithTime("PandaSocket", "PandaFeature::getDispatchUrl > " + result);

        return result;
    }

    @Override
    public boolean validate(String httpResult) {

        boolean result = false;

        try {
            JSONObject json = new JSONObject(httpResult);
            String error = json.optString("error");
            // Only a normal reply returns true. The time error and the sign error both return
            // false after adjusting headers, and unparsable text clears the stored info.
            if ("ILLEGAL_TIME".equalsIgnoreCase(error)) {
                applyServerTime(json);
            } else if ("ILLEGAL_SIGN".equalsIgnoreCase(error)) {
                clearDispatchInfo();
            } else {
                result = applyDispatchInfo(json);
            }
        } catch (Exception ex) {
            clearDispatchInfo();
        }

        return result;
    }

    /**
     * Missing fields default to empty strings and to timeouts of 7200, 15 and 270 seconds, and the
     * method always returns true.
     */
    public boolean applyDispatchInfo(JSONObject json) {

        String addr = JsonUtil.optString(json, "addr", "");
        String port = JsonUtil.optString(json, "port", "");
        String baddr = JsonUtil.optString(json, "baddr", "");
        String bport = JsonUtil.optString(json, "bport", "");
        int frozenInterval = JsonUtil.optInt(json, "timeout_frozen", 7200);
        int breakInterval = JsonUtil.optInt(json, "timeout_break", 15);
        int pingInterval = JsonUtil.optInt(json, "timeout_ping", 270);
        String rnd = JsonUtil.optString(json, "rnd", "");

        String id = JsonUtil.optString(json, "id", "");
        // The hex id seeds PacketIdGenerator. A bad value is printed and ignored, and the text is
        // still stored as prop_id.
        try {
            byte[] buf = HexUtil.fromHex(id);
            PacketIdGenerator.syncFromServer(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileLogger.logWithTime("PandaSocket", "PandaFeature::readDispatchNormal > rnd: " + rnd);

        synchronized (this) {
            headers.put("prop_addr", addr);
            headers.put("prop_port", port);
            headers.put("prop_baddr", baddr);
            headers.put("prop_bport", bport);
            headers.put("prop_timeout_frozen", String.format("%d", frozenInterval));
            headers.put("prop_timeout_break", String.format("%d", breakInterval));
            headers.put("prop_timeout_ping", String.format("%d", pingInterval));
            headers.put("rnd", rnd);
            headers.put("prop_id", id);
            // Resetting dispatch_retry makes the next getUrl sign with local time again, and
            // prop_info_time starts the frozen-timeout clock that isPost checks.
            headers.put("dispatch_retry", "0");
            headers.put("prop_info_time", String.format("%d", System.currentTimeMillis() / 1000));
        }

        return true;
    }

    public boolean applyServerTime(JSONObject httpJson) {
        boolean result = true;
        try {
            // getInt throws when "time" is missing or not numeric, which leaves the headers
            // untouched and returns false.
            int serverTime = httpJson.getInt("time");
            synchronized (this) {
                headers.put("dispatch_server_time", String.format("%d", serverTime));
                headers.put("dispatch_retry", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @NonNull
    @Override
    public String[] getRequiredKeys() {
        // The main entry is always present, even when empty; after clearDispatchInfo it is just
        // ":".
        String mainAddr = getHeader("prop_addr") + ":" + getHeader("prop_port");
        FileLogger.logWithTime("PandaSocket", "TcpConnection._requestDispatch | addr[m]:" + mainAddr);

        String backupAddr = getHeader("prop_baddr");
        String backupPort = getHeader("prop_bport");
        // A backup entry is added only when both the backup address and the backup port are
        // non-empty, so the array has one or two elements.
        if (!TextUtils.isEmpty(backupAddr) && !TextUtils.isEmpty(backupPort)) {
            backupAddr += ":" + backupPort;
            FileLogger.logWithTime("PandaSocket", "TcpConnection._requestDispatch | addr[b]:" + backupAddr);
        } else {
            backupAddr = null;
        }

        String[] result = {mainAddr};
        if (!TextUtils.isEmpty(backupAddr)) {
            result = new String[2];
            result[0] = mainAddr;
            result[1] = backupAddr;
        }

        return result;
    }

    public boolean clearDispatchInfo() {
        boolean result = true;
        try {
            synchronized (this) {
                headers.put("prop_addr", "");
                headers.put("prop_port", "");
                headers.put("prop_baddr", "");
                headers.put("prop_bport", "");
                // The frozen timeout is reset to 900 rather than the 7200 default, and the info
                // time is set to now, so isPost turns true 900 seconds later. dispatch_retry is
                // left unchanged.
                headers.put("prop_timeout_frozen", "900");
                headers.put("prop_timeout_break", "15");
                headers.put("prop_timeout_ping", "270");
                headers.put("rnd", "");
                headers.put("prop_id", "");
                headers.put("prop_info_time", String.format("%d", System.currentTimeMillis() / 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    @Override
    public boolean isPost() {
        boolean result = false;
        int interval = getFrozenTimeout();
        // A zero from getFrozenTimeout means the expiry is unknown, and it never yields true.
        if (interval != 0 && (System.currentTimeMillis() / 1000 > interval)) {
            result = true;
        }
        return result;
    }
}
