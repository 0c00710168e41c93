package tv.panda.mob.controler.base.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The IPv4 addresses in a text, or null when it holds none.
 */
public class MatcherUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "\\b((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\b");

    public static List<String> getIPs(String text) {
        if (text == null) {
            return null;
        }
        List<String> ips = new ArrayList<>();
        Matcher m = IPV4.matcher(text);
        while (m.find()) {
            ips.add(m.group());
        }
        return ips.isEmpty() ? null : ips;
    }
}
