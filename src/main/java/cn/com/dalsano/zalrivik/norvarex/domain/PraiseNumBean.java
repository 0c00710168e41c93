package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * praise and blame counts of a praise option
 */
public class PraiseNumBean {
    public int praise;
    public int blame;
}
