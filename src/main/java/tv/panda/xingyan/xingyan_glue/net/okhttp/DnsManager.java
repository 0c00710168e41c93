/*
 * Resolves host names for OkHttp from a table loaded once, when the class initialises, from the
 * asset dns/dns.json. If the table has an entry for the name, lookup returns that entry's
 * addresses. Otherwise it uses the system resolver. NetApplication.init must have run before this
 * class is first used, because the static block dereferences the Application.
 */
package tv.panda.xingyan.xingyan_glue.net.okhttp;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

import tv.panda.xingyan.xingyan_glue.net.NetApplication;

class DnsManager {

    /**
     * Keyed by hostname, filled only by the static block and afterwards only read.
     */
    private static Map<String, DNS> dnsMap = new HashMap<>();

    static {
        Application application = NetApplication.getApplication();
        try {
            InputStream inputStream = application.getAssets().open("dns/dns.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String localDns = new String(buffer);
            Type type = new TypeToken<List<DNS>>() {
            }.getType();
            // Expects a JSON array of objects whose keys match the DNS field names: hostname, ip
            // and host.
            List<DNS> list = GsonManager.defaultGson().fromJson(localDns, type);
            for (DNS dns : list) {
                // When two entries share a hostname, the later one replaces the earlier.
                dnsMap.put(dns.hostname, dns);
            }
        } catch (IOException e) {
            // A failed asset read is only printed, leaving the map empty, so every lookup falls
            // back to the system resolver.
            e.printStackTrace();
        }
    }

    static Dns getDns() {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                // A null or empty hostname skips all resolution and yields null.
                if (!TextUtils.isEmpty(hostname)) {
                    List<InetAddress> ips = new ArrayList<>();
                    if (dnsMap.containsKey(hostname)) {
                        DNS dns = dnsMap.get(hostname);
                        if (dns != null) {
                            // ip entries are literal addresses and come first in the result, in
                            // the listed order.
                            if (dns.ip != null && !dns.ip.isEmpty()) {
                                for (String ipStr : dns.ip) {
                                    InetAddress ip = InetAddress.getByName(ipStr);
                                    ips.add(ip);
                                }
                            }
                            if (dns.host != null && !dns.host.isEmpty()) {
                                for (String hostName : dns.host) {
                                    // An unresolvable alias throws UnknownHostException out of
                                    // lookup, even if ip addresses were already collected.
                                    InetAddress[] temps = InetAddress.getAllByName(hostName);
                                    ips.addAll(Arrays.asList(temps));
                                }
                            }
                        }
                    }
                    // fall back to the system resolver when no local entry matched
                    if (ips.isEmpty()) {
                        return Arrays.asList(InetAddress.getAllByName(hostname));
                    } else {
                        return ips;
                    }
                }
                return null;
            }
        };
    }

    /**
     * Populated by Gson through reflection, so field names must match the JSON keys.
     */
    private class DNS {
        private String hostname;
        private List<String> ip;
        private List<String> host;
    }


}
