/*
 * Callbacks a presenter uses to report vote, card-count, experience and status results to a view.
 */
package tv.panda.hudong.library.view;

import android.content.Context;

public interface ChinaJoyView {

    /**
     * 同步信息
     */
    void showStatus();

    /**
     * 用户投票成功
     */
    void sendWeightSuccess();

    /**
     * 用户获得抽卡数返回
     */
    void updateCardCount();

    /**
     * 更新投票时间
     *
     * @param time 投票时间
     */
    void updateWeightTime(long time);

    /**
     * 用户经验值获取返回
     */
    void sendReputeSuccess();

    /**
     * Reports a failed request with a message to show.
     */
    void sendFail(String msg);

    /**
     * 关闭view
     */
    void hideDialog();

    Context getViewContext();
}
