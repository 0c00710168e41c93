/*
 * Holds a streamer user's ids, current value, platform, resource list and mobile config. resource
 * starts as an empty list, the other fields as null or zero.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.ArrayList;
import java.util.List;

public class UserInfoBean {
    public String _id;
    public String streamer_id;
    public long current;
    public String mobilePlat;
    public List<String> resource = new ArrayList<>();
    public MobileConfBean mobileConf;

    public static class MobileConfBean {
        public boolean liveOSWebView;
        public List<String> smallScreen;
    }
}
