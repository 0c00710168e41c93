package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

import java.util.List;

/**
 * a vote for one option of the list
 */
public interface VoteItemClickListener {

    void vote(QoptionsBean qoptionsBean, List<QoptionsBean> qoptionsBeans);
}
