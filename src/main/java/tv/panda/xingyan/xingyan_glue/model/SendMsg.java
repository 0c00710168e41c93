/*
 * Chat message with preset defaults: type "chat", color "#ffffff", size "1" and an empty font.
 * text, at, special, badges and medal start null.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class SendMsg {
    public String type = "chat";
    public String text;
    public String color = "#ffffff";
    public String size = "1";
    public String font = "";
    public String at;
    public String special;
    public String[] badges;
    public String[] medal;
}
