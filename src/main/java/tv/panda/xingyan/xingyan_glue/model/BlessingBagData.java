/*
 * A list of bag items, each with a name, an icon and a total kept as a string.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

public class BlessingBagData {
    public List<BlessingBagItem> items;

    public class BlessingBagItem{
        public String name;
        public String icon;
        public String total;
    }
}
