/*
 * Callback that receives the list of lottery winners once a draw completes.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryWinnerBean;

import java.util.List;

public interface LotteryCompletedListener {
    void completed(List<LotteryWinnerBean> beans);
}
