/*
 * Holds a guard list result as public fields: total as text and items, each with rid, nickname,
 * avatar, host level, level icon and guard time.
 */
package tv.panda.hudong.library.biz.card;

import java.util.List;

public class GuardMyResult {

    public String total;
    public List<ItemsBean> items;

    public static class ItemsBean {
        //rid
        public String rid;
        //主播等级ICON
        public String hlevelicon;
        //昵称
        public String nick_name;
        //头像
        public String avatar;
        //主播等级
        public String hostlevel;
        //守护时长
        public String guard_time;
    }


}
