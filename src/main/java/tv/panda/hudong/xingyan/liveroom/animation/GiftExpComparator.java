/*
 * Orders gift items in ascending order of gift_exp, parsed as an integer. Two items count as equal
 * when either one, its message or its data is null, or when a value does not parse.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

import java.util.Comparator;

public class GiftExpComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        GiftDanmuItem o1 = (GiftDanmuItem) lhs;
        GiftDanmuItem o2 = (GiftDanmuItem) rhs;
        int exp1;
        int exp2;
        int ret = 0;
        if (o1 != null && o2 != null) {
            if (o1.message != null && o2.message != null) {
                if (o1.message.data != null && o2.message.data != null) {
                    try {
                        exp1 = Integer.valueOf(o1.message.data.gift_exp);
                        exp2 = Integer.valueOf(o2.message.data.gift_exp);
                        // A parse failure is caught and printed, and ret stays 0. For example,
                        // "30" against "10" gives 20, so the first item sorts after the second.
                        ret = exp1 - exp2;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }
}
