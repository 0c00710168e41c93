package tv.panda.live.sesame.url;

import android.content.Context;

import tv.panda.live.util.DeviceInfoUtil;

/**
 * Pages of the host application, with the app's platform, version and channel.
 */
public final class SesameUrls {

    private SesameUrls() {
    }

    public static String getApplyHostUrl(Context context) {
        return "https://m.anchorsite.example/apply_host.html?__plat=" + DeviceInfoUtil.getPlatformName()
                + "&__version=" + DeviceInfoUtil.getVersion(context)
                + "&__channel=" + DeviceInfoUtil.getChannel(context);
    }
}
