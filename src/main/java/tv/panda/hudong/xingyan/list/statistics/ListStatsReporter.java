package tv.panda.hudong.xingyan.list.statistics;

import java.util.HashMap;
import java.util.Map;

import tv.panda.hudong.library.net.utils.ApplicationContextHolder;
import tv.panda.hudong.library.statistic.DotUtil;

/**
 * 星颜列表埋点: each report is one DotUtil event; the location argument tells the tab, the source
 * or the position that the list passes in.
 */
public final class ListStatsReporter {

    private ListStatsReporter() {
    }

    private static void dot(String msgId, String location) {
        DotUtil.dot(ApplicationContextHolder.getContext(), msgId, location);
    }

    private static void dot(String msgId, String location, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        DotUtil.dot(ApplicationContextHolder.getContext(), msgId, location, params);
    }

    public static void reportRefresh() {
        dot("xy_list_refresh", "0");
    }

    public static void reportListRefresh() {
        dot("xy_list_auto_refresh", "0");
    }

    public static void reportRefreshPrompt(String from) {
        dot("xy_list_refresh_prompt", from);
    }

    public static void reportListTabClick(String tab) {
        dot("xy_list_tab_click", tab);
    }

    public static void reportListCategoryClick(String category) {
        dot("xy_list_category_click", category);
    }

    public static void reportZoneClick(int zone) {
        dot("xy_list_zone_click", String.valueOf(zone));
    }

    public static void reportListShow(int position) {
        dot("xy_list_banner_show", String.valueOf(position));
    }

    public static void reportListItemClick(int position, String xid) {
        dot("xy_list_item_click", String.valueOf(position), "xid", xid);
    }

    public static void reportListBannerClick(String from) {
        dot("xy_list_banner_click", from);
    }

    public static void reportSearchShow() {
        dot("xy_list_near_show", "0");
    }

    public static void reportSearchClick(int position) {
        dot("xy_list_near_click", String.valueOf(position));
    }

    public static void reportLiveRoomEnter(String from) {
        dot("xy_list_follow_enter", from);
    }

    public static void reportLiveRoomExit(String from) {
        dot("xy_list_history_enter", from);
    }

    public static void reportAnchorClick(String from) {
        dot("xy_list_anchor_click", from);
    }

    public static void reportLocation(double longitude, double latitude, double altitude) {
        Map<String, String> params = new HashMap<>();
        params.put("lng", String.valueOf(longitude));
        params.put("lat", String.valueOf(latitude));
        params.put("alt", String.valueOf(altitude));
        DotUtil.dot(ApplicationContextHolder.getContext(), "xy_list_location", "0", params);
    }
}
