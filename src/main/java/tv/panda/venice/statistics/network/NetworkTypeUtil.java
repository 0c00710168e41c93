/*
 * Maps the active network to a string code: "0" for none or unknown, "1" for 2G, "2" for 3G, "3"
 * for 4G and "5" for Wi-Fi. No state yields "4".
 */
package tv.panda.venice.statistics.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tv.panda.utils.NetworkUtil;

public class NetworkTypeUtil {

    /**
     * 检测当前网络类型
     */
    public static String getNetworkType(Context context) {
        // Stays "0" when there is no active network, when it is unavailable, or when its state
        // matches none of the branches below.
        String ret = "0";

        ConnectivityManager manager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check below
        // handles that case.
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null && info.isAvailable()) {

            NetworkUtil.NetState state = NetworkUtil.getNetState(info);

            if (state == NetworkUtil.NetState.NET_NO) {

                ret = "0";
            } else if (state == NetworkUtil.NetState.NET_2G) {
                ret = "1";
            } else if (state == NetworkUtil.NetState.NET_3G) {
                ret = "2";
            } else if (state == NetworkUtil.NetState.NET_4G) {
                ret = "3";
            } else if (state == NetworkUtil.NetState.NET_WIFI) {
                ret = "5";
            }
        }
        return ret;
    }
}
