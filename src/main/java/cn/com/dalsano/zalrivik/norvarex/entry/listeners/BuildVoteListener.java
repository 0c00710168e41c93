package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;

/**
 * hands a vote to the host app, which draws it itself; json is the vote as json
 */
public interface BuildVoteListener {

    void buildVote(VoteBean voteBean, String json);
}
