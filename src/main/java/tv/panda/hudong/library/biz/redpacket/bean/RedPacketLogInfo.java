/*
 * One user's claim from a red packet, held in public fields with no logic.
 */
package tv.panda.hudong.library.biz.redpacket.bean;

/**
 * 用户领取红包的时候得到的红包log对象
 */

public class RedPacketLogInfo {
    //用户昵称
    public String nickName;
    //用户抢到的竹子数量
    public String number;
    public int isbest;
    //用户抢到竹子的时间
    public String addtime;
    //所抢到的竹子类型
    public String name;
    //礼物奖励
    public int prize;
}
