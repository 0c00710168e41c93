/*
 * Maps a VIP level and category pair to drawable resources: a three-part notice background
 * (header, content, tail) and a single message background. Both lookups encode the pair as level *
 * 1000 + category and read it from private static maps that only the static initializer fills. The
 * notice lookup falls back on category-based defaults for levels 3 and up and returns null below
 * that. The message lookup always falls back on one default drawable.
 */
package com.pridatra.videoliveplatform.hero.data;

import com.pridatra.videoliveplatform.R;

import java.util.HashMap;
import java.util.Map;

public class HeroResources {
    
    /**
     * Keyed by level * 1000 + category, this map holds 28 entries, so the initial capacity of 18
     * is only a starting size and the map grows as it is filled.
     */
    private static Map<Integer, Integer> msgResMap = new HashMap<>(18);
    /**
     * Uses the same key scheme. Each value is a {header, content, tail} array, and several keys
     * share one array instance.
     */
    private static Map<Integer, int[]> noticeResMap = new HashMap<>(12);

    /**
     * Fallbacks for levels 3 and up that have no exact entry: hudongNoticeRes for category 4,
     * defaultNoticeRes for any other category.
     */
    static int defaultNoticeRes[] = {R.drawable.bg_hero_notice_header, R.drawable.bg_hero_notice_content, R.drawable.bg_hero_notice_tail};
    static int hudongNoticeRes[] = {R.drawable.bg_hero_notice_header_hudong, R.drawable.bg_hero_notice_content_hudong, R.drawable.bg_hero_notice_tail_hudong};

    /**
     * Head, center and end drawables for each bander style, in the same three-slot order as the
     * notice arrays.
     */
    static int qishiBanderRes[] = {R.drawable.icon_qishi_bander_head,R.drawable.icon_qishi_bander_center,R.drawable.icon_qishi_bander_end};
    static int fashiBanderRes[] = {R.drawable.icon_fashi_bander_head,R.drawable.icon_fashi_bander_center,R.drawable.icon_fashi_bander_end};
    static int mushiBanderRes[] = {R.drawable.icon_mushi_bander_head,R.drawable.icon_mushi_bander_center,R.drawable.icon_mushi_bander_end};
    static int jueshiBanderRes[] = {R.drawable.icon_jueshi_bander_head,R.drawable.icon_jueshi_bander_center,R.drawable.icon_jueshi_bander_end};
    static int newHeroBanderRes[] = {R.drawable.icon_newhero_bander_head,R.drawable.icon_newhero_bander_center,R.drawable.icon_newhero_bander_end};

    static {
        // These arrays are held in locals so that one instance can be stored under several keys,
        // as noticeRes_7_1 is below.
        int noticeRes_6_2[] = {R.drawable.bg_hero_notice_header_6002, R.drawable.bg_hero_notice_content_6002, R.drawable.bg_hero_notice_tail_6002};
        int noticeRes_6_3[] = {R.drawable.bg_hero_notice_header_6003, R.drawable.bg_hero_notice_content_6003, R.drawable.bg_hero_notice_tail_6003};
        int noticeRes_6_4[] = {R.drawable.bg_hero_notice_header_6004, R.drawable.bg_hero_notice_content_6004, R.drawable.bg_hero_notice_tail_6004};
        int noticeRes_7_1[] = {R.drawable.bg_hero_notice_header_7001, R.drawable.bg_hero_notice_content_7001, R.drawable.bg_hero_notice_tail_7001};

        noticeResMap.put(3001, new int[]{R.drawable.bg_hero_notice_header_3001, R.drawable.bg_hero_notice_content_3001, R.drawable.bg_hero_notice_tail_3001});
        noticeResMap.put(3002, new int[]{R.drawable.bg_hero_notice_header_3002, R.drawable.bg_hero_notice_content_3002, R.drawable.bg_hero_notice_tail_3002});
        noticeResMap.put(3003, new int[]{R.drawable.bg_hero_notice_header_3003, R.drawable.bg_hero_notice_content_3003, R.drawable.bg_hero_notice_tail_3003});
        noticeResMap.put(3004, new int[]{R.drawable.bg_hero_notice_header_3004, R.drawable.bg_hero_notice_content_3004, R.drawable.bg_hero_notice_tail_3004});

        noticeResMap.put(4001, new int[]{R.drawable.bg_hero_notice_header_4001, R.drawable.bg_hero_notice_content_4001, R.drawable.bg_hero_notice_tail_4001});
        noticeResMap.put(4002, new int[]{R.drawable.bg_hero_notice_header_4002, R.drawable.bg_hero_notice_content_4002, R.drawable.bg_hero_notice_tail_4002});
        noticeResMap.put(4003, new int[]{R.drawable.bg_hero_notice_header_4003, R.drawable.bg_hero_notice_content_4003, R.drawable.bg_hero_notice_tail_4003});
        noticeResMap.put(4004, new int[]{R.drawable.bg_hero_notice_header_4004, R.drawable.bg_hero_notice_content_4004, R.drawable.bg_hero_notice_tail_4004});

        noticeResMap.put(5001, new int[]{R.drawable.bg_hero_notice_header_5001, R.drawable.bg_hero_notice_content_5001, R.drawable.bg_hero_notice_tail_5001});
        noticeResMap.put(5002, new int[]{R.drawable.bg_hero_notice_header_5002, R.drawable.bg_hero_notice_content_5002, R.drawable.bg_hero_notice_tail_5002});
        noticeResMap.put(5003, new int[]{R.drawable.bg_hero_notice_header_5003, R.drawable.bg_hero_notice_content_5003, R.drawable.bg_hero_notice_tail_5003});
        noticeResMap.put(5004, new int[]{R.drawable.bg_hero_notice_header_5004, R.drawable.bg_hero_notice_content_5004, R.drawable.bg_hero_notice_tail_5004});

        noticeResMap.put(6001, new int[]{R.drawable.bg_hero_notice_header_6001, R.drawable.bg_hero_notice_content_6001, R.drawable.bg_hero_notice_tail_6001});
        noticeResMap.put(6002, noticeRes_6_2);
        noticeResMap.put(6003, noticeRes_6_3);
        noticeResMap.put(6004, noticeRes_6_4);

        // Every level-7 category maps to the same 7001 array, so all four keys return one shared
        // instance; the message map below does the same with the 7001 drawable.
        noticeResMap.put(7001, noticeRes_7_1);
        noticeResMap.put(7002, noticeRes_7_1);
        noticeResMap.put(7003, noticeRes_7_1);
        noticeResMap.put(7004, noticeRes_7_1);

        msgResMap.put(1001, R.drawable.bg_hero_msg_1001);
        msgResMap.put(1002, R.drawable.bg_hero_msg_1002);
        msgResMap.put(1003, R.drawable.bg_hero_msg_1003);
        msgResMap.put(1004, R.drawable.bg_hero_msg_1004);
        msgResMap.put(2001, R.drawable.bg_hero_msg_2001);
        msgResMap.put(2002, R.drawable.bg_hero_msg_2002);
        msgResMap.put(2003, R.drawable.bg_hero_msg_2003);
        msgResMap.put(2004, R.drawable.bg_hero_msg_2004);
        msgResMap.put(3001, R.drawable.bg_hero_msg_3001);
        msgResMap.put(3002, R.drawable.bg_hero_msg_3002);
        msgResMap.put(3003, R.drawable.bg_hero_msg_3003);
        msgResMap.put(3004, R.drawable.bg_hero_msg_3004);
        msgResMap.put(4001, R.drawable.bg_hero_msg_4001);
        msgResMap.put(4002, R.drawable.bg_hero_msg_4002);
        msgResMap.put(4003, R.drawable.bg_hero_msg_4003);
        msgResMap.put(4004, R.drawable.bg_hero_msg_4004);
        msgResMap.put(5001, R.drawable.bg_hero_msg_5001);
        msgResMap.put(5002, R.drawable.bg_hero_msg_5002);
        msgResMap.put(5003, R.drawable.bg_hero_msg_5003);
        msgResMap.put(5004, R.drawable.bg_hero_msg_5004);
        msgResMap.put(6001, R.drawable.bg_hero_msg_6001);
        msgResMap.put(6002, R.drawable.bg_hero_msg_6002);
        msgResMap.put(6003, R.drawable.bg_hero_msg_6003);
        msgResMap.put(6004, R.drawable.bg_hero_msg_6004);
        msgResMap.put(7001, R.drawable.bg_hero_msg_7001);
        msgResMap.put(7002, R.drawable.bg_hero_msg_7001);
        msgResMap.put(7003, R.drawable.bg_hero_msg_7001);
        msgResMap.put(7004, R.drawable.bg_hero_msg_7001);
    }

    /**
     * Example: level 6, category 3 gives key 6003 and its own array. Level 8, category 4 gives
     * 8004, which is not mapped, so hudongNoticeRes is returned. Level 2, category 1 gives 2001,
     * which is not mapped and is below level 3, so the result is null and callers must handle it.
     * The returned array is the stored instance, not a copy.
     */
    public static int[] getNoticeRes(int vip_level, int vip_cate) {
        // The encoding stays unique only while vip_cate is within 0 to 999. A larger category
        // lands on another level's key: level 3, category 1001 reads key 4001.
        int key = vip_level * 1000 + vip_cate;
        int[] res = noticeResMap.get(key);
        if (res == null && vip_level >= 3) {
            if (vip_cate == 4) {
                res = hudongNoticeRes;
            } else {
                res = defaultNoticeRes;
            }
        }
        return res;
    }

    /**
     * Example: level 2, category 3 gives key 2003 and its drawable. Level 9, category 1 gives
     * 9001, which is not mapped, so bg_hero_msg_def is returned. Unlike getNoticeRes, this lookup
     * never comes back empty.
     */
    public static int getMsgRes(int vip_level, int vip_cate) {
        int key = vip_level * 1000 + vip_cate;
        Integer val = msgResMap.get(key);
        return val == null ? R.drawable.bg_hero_msg_def : val;
    }
}
