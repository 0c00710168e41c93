/*
 * Two public int fields with no logic; both read 0 until assigned.
 */
package tv.panda.hudong.library.bean;

public class SendConMsg {
    public int  number;         // 比如发表情的话回填表情数量，熊猫英雄发送的道具，回填道具数量，表示有道具送出
    public int  hero_num;       // 房管是否有熊猫英雄道具可用，用于客户端判断
}
