/*
 * Resolves host names for OkHttp from a bundled JSON table, which is read once at class load into
 * a map keyed by hostname. For a known name, the Dns from getDns collects the entry's literal IPs
 * first and then the addresses of its alias hosts. It falls back to the system resolver for the
 * requested name only when that yields nothing. The shared map is filled only in the static block.
 */
package tv.panda.hudong.library.net.okhttp;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

import tv.panda.hudong.library.net.NetApplication;

class DnsManager {
    /**
     * Keyed by each entry's hostname, so a later entry with the same hostname replaces an earlier
     * one.
     */
    private static Map<String, DNS> dnsMap = new HashMap<>();

    static {
        Application application = NetApplication.getApplication();
        // An IOException while reading leaves the map empty, and every lookup then goes to system
        // resolution.
        try {
            InputStream assets = application.getAssets().open("dns/dns.json");
            int length = assets.available();
            byte[] buffer = new byte[length];
            assets.read(buffer);
            assets.close();
            String dns = new String(buffer);
            Gson gson = GsonManager.defaultGson();
            List<DnsManager.DNS> dnsList = gson.fromJson(dns, new TypeToken<List<DnsManager.DNS>>() {
            }.getType());
            for (DnsManager.DNS dnsBean : dnsList) {
                dnsMap.put(dnsBean.hostname, dnsBean);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static Dns getDns() {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
                if (TextUtils.isEmpty(hostname)) {
                    return null;
                }

                List<InetAddress> dnsList = new ArrayList<>();
                if (dnsMap.containsKey(hostname)) {
                    DNS dns = dnsMap.get(hostname);
                    if (dns != null) {
                        if (dns.ip != null && !dns.ip.isEmpty()) {
                            for (String e : dns.ip) {
                                // Each ip string goes through getByName, and an unresolvable one
                                // throws UnknownHostException out of lookup instead of reaching
                                // the fallback.
                                InetAddress inetAddress = InetAddress.getByName(e);
                                dnsList.add(inetAddress);
                            }
                        }
                        if (dns.host != null && !dns.host.isEmpty()) {
                            for (String e : dns.host) {
                                // Every address of each alias host is appended after the literal
                                // IPs, so ip [a] with host [h] resolving to x and y gives a, x, y.
                                InetAddress[] allByName = InetAddress.getAllByName(e);
                                dnsList.addAll(Arrays.asList(allByName));
                            }
                        }
                    }
                }

                // Fall back to system resolution when no configured entry resolved
                if (dnsList.isEmpty()) {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                }

                return dnsList;
            }
        };
    }

    /**
     * Gson fills these fields by reflection from the JSON keys hostname, host and ip.
     */
    private class DNS {
        private String hostname;
        private List<String> host;
        private List<String> ip;
    }
}
