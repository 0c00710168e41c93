package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

import cn.com.dalsano.zalrivik.norvarex.entry.bean.VoteBean;

import java.util.List;

/**
 * new counts of a vote the host app draws; json is the list as json
 */
public interface UpdateVoteListener {

    void update(List<VoteBean.VoteItem> items, String voteId, String json);
}
