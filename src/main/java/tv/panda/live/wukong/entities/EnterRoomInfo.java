/*
 * Holds level, nickName, ranktext, text, rid and vip fields as strings that default to empty, plus
 * hightLevel, which defaults to -1.
 */
package tv.panda.live.wukong.entities;

public class EnterRoomInfo {
    public String level = "";
    public String nickName = "";
    public String ranktext = "";
    public String text = "";
    public String rid = "";
    public String vip_cate = "";
    public String vip_level = "";
    public int hightLevel = -1;
}
