/*
 * Holds the query values for a pay state lookup. The constructor fills channel, payId, rid and
 * sign, while platform keeps its default.
 */
package com.pridatra.videoliveplatform.hero.data.params;

/**
 * 英雄支付状态的查询
 */
public class HeroQueryParams {

    // 渠道
    public String channel;

    // 平台 android
    public String platform="android";


    // 订单 id
    public String payId;

    public int rid;

    // 签名
    public String sign;

    public HeroQueryParams(String channel, String payId,int rid,String sign){
        this.channel=channel;
        this.payId=payId;
        this.rid=rid;
        this.sign=sign;
    }

}
