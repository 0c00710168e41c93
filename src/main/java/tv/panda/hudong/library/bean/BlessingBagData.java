/*
 * Holds a prize list; BlessingBagItem is a non-static inner class, so each item needs an enclosing
 * instance.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

/**
 * 吉祥包-奖品 list
 */
public class BlessingBagData {

    public List<BlessingBagItem> items;

    public class BlessingBagItem {
        public String name;
        public String icon;
        public String total;
    }
}
