/*
 * Holds the four query values for the cost list request. The constructor takes them in the order
 * rid, proflevel, profession, sign.
 */
package com.pridatra.videoliveplatform.hero.data.params;

/**
 * 英雄 包周数/包日数 Api参数
 */
public class HeroCostListParams {

    public HeroCostListParams(int rid,int proflevel,String profession,String sign){
        this.rid=rid;
        this.proflevel=proflevel;
        this.profession=profession;
        this.sign=sign;
    }

    public int rid;

    // 职业的服务器码
    public String profession;

    // 职业等级的服务器码
    public int proflevel;

    // 签名
    public String sign;
}
