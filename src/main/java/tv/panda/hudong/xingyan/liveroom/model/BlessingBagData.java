/*
 * Holds a list of blessing-bag items, each with a total, icon and name kept as strings.
 */
package tv.panda.hudong.xingyan.liveroom.model;

import java.util.List;

public class BlessingBagData {
    public List<BlessingBagItem> items;

    public class BlessingBagItem{
        public String total;
        public String icon;
        public String name;
    }
}
