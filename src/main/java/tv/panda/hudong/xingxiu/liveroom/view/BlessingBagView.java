/*
 * Declares what a blessing-bag screen must display: the bag data with a status, a timer, a count
 * and a reset.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import tv.panda.hudong.library.bean.BlessingBagData;

public interface BlessingBagView {
    void showBlessingBag(BlessingBagData data, int status);
    void showTimer(int time);
    void showCount(int count);
    void onReset();
}
