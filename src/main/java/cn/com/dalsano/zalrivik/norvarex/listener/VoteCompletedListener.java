package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

import java.util.List;

/**
 * told when a vote is done, with the options and their counts
 */
public interface VoteCompletedListener {

    void voteCompleted(List<QoptionsBean> options);
}
