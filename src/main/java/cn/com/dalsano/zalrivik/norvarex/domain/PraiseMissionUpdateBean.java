package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * an update of a praise mission's counts
 */
public class PraiseMissionUpdateBean {
    public PraiseMissionUpdateMsgBean msg;
}
