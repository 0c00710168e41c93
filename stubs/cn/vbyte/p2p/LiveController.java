/*
 * Stand-in for the Vbyte P2P SDK (not served by any registry): with no peers, a load hands back the source URL
 * unchanged and every byte counts as CDN traffic of none.
 */
package cn.vbyte.p2p;

import android.net.Uri;

import com.d.a.b_2;

public class LiveController {
    public enum StatisticType { LIVE_CDN_VALUE, LIVE_P2P_VALUE }

    private static final LiveController INSTANCE = new LiveController();
    private final long[] statistics = new long[StatisticType.values().length];

    public static LiveController getInstance() {
        return INSTANCE;
    }

    public void load(String url, String resolution, b_2 listener) {
        listener.a(Uri.parse(url));
    }

    public void unload() {
    }

    public long getStatistic(int type) {
        return statistics[type];
    }

    public void resetStatistic(int type) {
        statistics[type] = 0;
    }
}
