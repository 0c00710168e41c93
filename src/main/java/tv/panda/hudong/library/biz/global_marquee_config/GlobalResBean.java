/*
 * Maps string keys in floatshow to GlobalRes entries, each holding bgzip, bgzip_sign and a
 * ContentListInfo list.
 */
package tv.panda.hudong.library.biz.global_marquee_config;

import java.util.List;
import java.util.Map;

public class GlobalResBean {
    public Map<String, GlobalRes> floatshow;

    public static class GlobalRes {
        public String bgzip;
        public String bgzip_sign;
        public List<ContentListInfo> content_list;

    }
}
