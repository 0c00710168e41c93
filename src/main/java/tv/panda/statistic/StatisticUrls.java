package tv.panda.statistic;

import android.net.Uri;

import tv.panda.statistic.telravel.c.RbiUrls;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * URLs of the statistics that the app sends with its own requests.
 */
public class StatisticUrls {

    /**
     * The exposure of an H5 game entry: its type, the time in seconds, the device, and a sign made
     * from them with the app's meta text.
     */
    public static String buildH5StatUrl(AppServices app, String gType, String time, String metaInfo) {
        String guid = BaseUtils.getDeviceIdHash(app.getApplication());
        return RbiUrls.baseUrl + "h5_stat.gif?"
                + "gtype=" + Uri.encode(gType)
                + "&time=" + time
                + "&guid=" + guid
                + "&plat=" + app.getAppMetaInfoService().getPlatform()
                + "&version=" + app.getAppMetaInfoService().getAppVersion()
                + "&sign=" + BaseUtils.md5Hex(gType + time + guid + metaInfo);
    }
}
