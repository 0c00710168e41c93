/*
 * Plain data holder for the gift pack configuration, with public fields and no logic.
 */
package tv.panda.hudong.library.biz.redpacket.bean;

import java.util.List;

/**
 * 罐子礼物配置数据
 */
public class GiftPackConf {
    /**
     * 当前选中的道具
     */
    public boolean isSelected;
    /**
     * 配置的道具列表
     */
    public List<ListBean> list;
    /**
     * 目前累计的奖励道具数量
     */
    public String prize;
    /**
     * One configured item; its bamboo count in total is kept as a string, not a number.
     */
    public static class ListBean {
        /**
         * 道具图片URL
         */
        public String icon;
        /**
         * 道具对应竹子数量
         */
        public String total;
        /**
         * 道具显示名称
         */
        public String name;
    }

}
