package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * a mission message
 */
public class MissionBean {
    public String id;
    public String type;
    public MissionMsgBean msg;
}
