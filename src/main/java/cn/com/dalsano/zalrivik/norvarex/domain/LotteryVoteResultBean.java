/*
 * Pairs an id with the QoptionsBean options of a vote result.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

public class LotteryVoteResultBean {
    public String id;
    public List<QoptionsBean> qoptions;
}
