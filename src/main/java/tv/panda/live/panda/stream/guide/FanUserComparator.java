/*
 * Orders fan records by the first activity time that either record has set, checking gift time,
 * then chat time, then entry time, and treats two records with none set as equal; one shared
 * instance is reused.
 */
package tv.panda.live.panda.stream.guide;

import java.util.Comparator;

/**
 * 用户排序逻辑
 */
final class FanUserComparator implements Comparator {
    private static final FanUserComparator INSTANCE = new FanUserComparator();

    private FanUserComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }


    @Override
    public int compare(Object o1, Object o2) {
        SubscribeGuideManager.FanUserInfo info1 = (SubscribeGuideManager.FanUserInfo) o1;
        SubscribeGuideManager.FanUserInfo info2 = (SubscribeGuideManager.FanUserInfo) o2;
        int res;
        // Sorts ascending, so a zero or earlier time comes first: gift times 0 and 500 give
        // compare(0, 500) = -1.
        if (info1.lastGiftTime > 0 || info2.lastGiftTime > 0) {
            res = Long.compare(info1.lastGiftTime, info2.lastGiftTime);
        } else if (info1.lastDanmuTime > 0 || info2.lastDanmuTime > 0) {
            res = Long.compare(info1.lastDanmuTime, info2.lastDanmuTime);
        } else if (info1.enterTime > 0 || info2.enterTime > 0) {
            res = Long.compare(info1.enterTime, info2.enterTime);
        } else {
            res = 0;
        }
        return res;
    }
}
