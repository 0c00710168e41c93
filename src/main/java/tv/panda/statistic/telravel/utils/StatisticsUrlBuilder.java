package tv.panda.statistic.telravel.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.statistic.telravel.c.RbiUrls;

/**
 * Builds the URLs of the page, room and startup reports. initIdentifiers reads the device
 * identifiers once; the other calls only put them together with the report's fields.
 */
public class StatisticsUrlBuilder {
    private static String guid = "";
    private static String pdid = "";
    private static String model = "";
    private static String osVersion = "";

    public static synchronized void initIdentifiers(Context context) {
        if (TextUtils.isEmpty(guid) && context != null) {
            guid = BaseUtils.getDeviceIdHash(context);
            pdid = BaseUtils.getPdid(guid, context.getPackageName());
            model = Uri.encode(Build.MODEL);
            osVersion = Build.VERSION.RELEASE;
        }
    }

    /**
     * Starts the fingerprint fetch if the device has none yet, and returns the id known now (the
     * fingerprint, else the one saved by the last fetch, else "").
     */
    public static String fetchDeviceId(Context context) {
        DeviceIdManager.getInstance().requestFingerprint(context, null);
        return DeviceIdManager.getInstance().getDeviceId();
    }

    public static String assembleUrl(String base, int uid, String guid, String roomid, String referer, String event,
                                     String channel, String platform, String version, String network, String packageName) {
        return base
                + "uid=" + uid
                + "&guid=" + guid
                + "&roomid=" + nonNull(roomid)
                + "&referer=" + Uri.encode(nonNull(referer))
                + "&event=" + event
                + "&channel=" + Uri.encode(nonNull(channel))
                + "&plat=" + nonNull(platform)
                + "&version=" + nonNull(version)
                + "&network=" + nonNull(network)
                + "&pdid=" + BaseUtils.getPdid(guid, packageName)
                + "&deviceid=" + DeviceIdManager.getInstance().getDeviceId()
                + "&model=" + model
                + "&sv=" + osVersion
                + "&ran=" + Math.random();
    }

    public static String buildPageUrl(Context context, int uid, String roomid, String channel, String platform, String version, String network) {
        return assembleUrl(RbiUrls.baseUrl + RbiUrls.PAGE_PATH, uid, guid, roomid, "", "online", channel, platform, version, network, context.getPackageName());
    }

    /**
     * The page report with the product (pdt) that StatisticsSdk.setProduct named.
     */
    public static String buildPagePdtUrl(Context context, int uid, String roomid, String channel, String platform, String version, String network) {
        return assembleUrl(RbiUrls.baseUrl + RbiUrls.PAGE_PDT_PATH, uid, guid, roomid, "", "play", channel, platform, version, network, context.getPackageName())
                + "&pdt=" + Uri.encode(nonNull(StatisticsSdk.getProduct()));
    }

    public static String buildStatUrl(Context context, RbiUrls room) {
        return buildRoomUrl(context, RbiUrls.statKey, room, "room");
    }

    public static String buildPageStatUrl(Context context, RbiUrls room, String label) {
        return buildRoomUrl(context, RbiUrls.statKey, room, label);
    }

    public static String buildEnterUrl(Context context, RbiUrls room) {
        return buildRoomUrl(context, RbiUrls.enterKey, room, "enter");
    }

    public static String buildLeaveUrl(Context context, RbiUrls room) {
        return buildRoomUrl(context, RbiUrls.leaveKey, room, "leave");
    }

    private static String buildRoomUrl(Context context, String path, RbiUrls room, String event) {
        return assembleUrl(RbiUrls.baseUrl + path, room.uid, guid, room.roomId, room.referer, event,
                room.channel, room.platform, room.version, room.network, context.getPackageName())
                + "&source=" + Uri.encode(nonNull(StatisticsSdk.getSource()))
                + "&type=" + Uri.encode(nonNull(StatisticsSdk.type));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
