/*
 * Holds a bamboo result: a video bamboo count, user bamboo, a message, and the level and
 * experience values before and after an upgrade.
 */
package com.pridatra.videoliveplatform.video.model;

public class ShortVideoBamboo {
    public int video_bamboo=0;
    public String user_bamboo;
    public String message;    // 消息提示
    public String old_level; //原等级
    public String new_level; //升级后的等级
    public String old_value; //原等级的经验
    public String new_value; //升级后当前经验
    public String upgrade_level_need_exp;//升级所需经验
    public String max_exp_in_level; //当前级别的经验总额
}
