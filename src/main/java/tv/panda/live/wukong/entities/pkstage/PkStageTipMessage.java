/*
 * Parses a tip popup from JSON through read: which bar position and tag it pops on, how long it
 * shows and its message text.
 */
package tv.panda.live.wukong.entities.pkstage;

import org.json.JSONObject;

/**
 * Description: 提示
 */

public class PkStageTipMessage {
    public int bar_site = 0;//1-5 在哪个标签进行弹出
    public String bar_tag = "";//标签名称
    public long show_time = 0;//弹出后提示信息显示多久(秒)
    public String msg = "";




    public static PkStageTipMessage read(JSONObject data){
        if (data == null){
            return null;
        }

        PkStageTipMessage message = new PkStageTipMessage();
        // Absent keys give bar_site 6 and show_time 3, not the field initializers 0 and 0.
        message.bar_site = data.optInt("bar_site",6);
        message.bar_tag = data.optString("bar_tag","");
        message.show_time = data.optLong("show_time",3);
        message.msg = data.optString("msg","");

        return message;
    }
}
