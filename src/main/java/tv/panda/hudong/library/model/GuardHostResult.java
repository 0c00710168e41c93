/*
 * Holds a total and a list of ItemsBean entries. Each entry stores guard time, nickname, site
 * level, avatar and rid as strings.
 */
package tv.panda.hudong.library.model;

import java.util.List;

/**
 * 主播开通的守护模型
 */
public class GuardHostResult {

    public int total;


    public List<ItemsBean> items;


    public static class ItemsBean {

        public String guard_time;
        public String nick_name;
        public String sitelevel;
        public String avatar;
        public String rid;


    }
}
