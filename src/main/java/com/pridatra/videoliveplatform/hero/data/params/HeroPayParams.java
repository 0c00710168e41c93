/*
 * Holds every form field for the pay order request. The constructor sets all fields except
 * platform, which keeps its default.
 */
package com.pridatra.videoliveplatform.hero.data.params;

/**
 * 英雄支付参数
 */

public class HeroPayParams {

    /**
     * The arguments follow the api's field order, leaving out platform. proflevel is a String
     * here, unlike the int in HeroCostListParams.
     */
    public HeroPayParams( String channel,String profession,String proflevel,int days, String amount,
                          int rid, String sign,String roomId,String hostId,int autoPay,String room_type){
        this.channel=channel;
        this.profession=profession;
        this.proflevel=proflevel;
        this.days=days;
        this.amount=amount;
        this.rid=rid;
        this.sign=sign;
        this.hostId=hostId;
        this.roomId=roomId;
        this.autoPay=autoPay;
        this.roomType=room_type;
    }
    // 渠道
    public String channel;

    // 平台
    public String platform="android";

    // 职业的服务器码
    public String profession;

    // 职业等级的服务器码
    public String proflevel;

    // 天数
    public int days;

    public String amount; //金额

    public int rid;

    // 签名
    public String sign;


    // 房间 id
    public String roomId;

    // 主播 id
    public String hostId;

    // 是否自动续费，1 为是
    public int autoPay;

    // 房间类型
    public String roomType;

}
