package tv.panda.hudong.xingyan.liveroom.model;

/**
 * @function 发送礼物数据
 */

public class GiftSend {
    public String giftid;      //礼物id
    public String count;      //数量
    public String combo;     //连续赠送状体
    public String cmbact;   //连续赠送的ID
    public String freecount;   //免费连击数量
}
