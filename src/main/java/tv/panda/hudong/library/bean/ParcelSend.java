/*
 * Public fields only, with no logic; count and combo are ints, while freecount is a String.
 */
package tv.panda.hudong.library.bean;

/**
 * 背包物品 发送聊天室实体
 */
public class ParcelSend {
    public int count;
    public String giftid;
    public String type;
    public String freecount;
    public int combo;
    public String cmbact;
}
