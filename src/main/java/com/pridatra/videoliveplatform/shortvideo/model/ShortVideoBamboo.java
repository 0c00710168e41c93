/*
 * Plain data holder with no logic. Every field except video_bamboo is a string that starts null,
 * while video_bamboo starts at 0.
 */
package com.pridatra.videoliveplatform.shortvideo.model;

/**
 * 小视频页面领取竹子
 */

public class ShortVideoBamboo {
    public String old_level;
    public String user_bamboo;
    public String old_value;
    public String max_exp_in_level;
    public String new_level;
    public String new_value;
    public String upgrade_level_need_exp;
    public String message;
    public int video_bamboo = 0;

}
