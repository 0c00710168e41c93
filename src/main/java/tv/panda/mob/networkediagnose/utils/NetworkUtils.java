package tv.panda.mob.networkediagnose.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * The network facts of a diagnosis: the connection type, the DNS servers, the gateway, host names
 * resolved to addresses, and whether a TCP port answers.
 */
public class NetworkUtils {

    public enum NetworkType {
        NONE("NONE"), WIFI("WIFI"), MOBILE("MOBILE"), OTHER("OTHER");

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static ConnectivityManager connectivity() {
        Context context = NetworkDiagnoseUtils.getContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = connectivity();
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.MOBILE : NetworkType.OTHER;
    }

    /** The DNS servers of the active network, comma separated. */
    public static String getDns() {
        ConnectivityManager cm = connectivity();
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties link = network == null ? null : cm.getLinkProperties(network);
        StringBuilder dns = new StringBuilder();
        if (link != null) {
            List<InetAddress> servers = link.getDnsServers();
            for (InetAddress server : servers) {
                if (dns.length() > 0) {
                    dns.append(',');
                }
                dns.append(server.getHostAddress());
            }
        }
        return dns.toString();
    }

    /** The gateway of the Wi-Fi network, or "" when there is none. */
    public static String getGateway() {
        Context context = NetworkDiagnoseUtils.getContext();
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return "";
        }
        int g = dhcp.gateway;
        return (g & 0xFF) + "." + ((g >> 8) & 0xFF) + "." + ((g >> 16) & 0xFF) + "." + ((g >> 24) & 0xFF);
    }

    /** The addresses of a host name, comma separated, or "" when it does not resolve. */
    public static String resolveHost(String host) {
        try {
            StringBuilder result = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (result.length() > 0) {
                    result.append(',');
                }
                result.append(address.getHostAddress());
            }
            return result.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean canConnect(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
