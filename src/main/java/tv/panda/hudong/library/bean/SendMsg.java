/*
 * Defaults give type "chat", color "#ffffff", size "1" and an empty font; text, special, at and
 * both arrays start null.
 */
package tv.panda.hudong.library.bean;

/**
 * 发送聊天室消息实体
 */
public class SendMsg {
    public String type = "chat";
    public String color = "#ffffff";
    public String size = "1";
    public String font = "";
    public String special;      //骨瓷特效皮肤 1无 2大 3超大
    public String at;
    public String[] badges;
    public String[] medal;

    public String text;
}
