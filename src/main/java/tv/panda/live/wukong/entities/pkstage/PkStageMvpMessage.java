/*
 * Parses an MVP stage message from JSON through read: stage type and name, display time, res_stat,
 * the MVP user's avatar and nickname, and bottom-bar text; it has no stage time, status or toast
 * list.
 */
package tv.panda.live.wukong.entities.pkstage;

import org.json.JSONObject;

/**
 * Description: MVP消息
 */

public class PkStageMvpMessage {
    //阶段类型1:防守时刻,2:暴击时刻,3:礼物任务,4:彩蛋任务,5:神秘道具,6:MVP,7:首击,8:提示
    public int stage_type;
    //阶段名称
    public String stage_name = "";
    //显示多久（秒
    public long show_time;
    //显示状态 0无，1为显示圣诞帽子
    public int res_stat;
    //MVP用户头像
    public String avatar = "";
    //MVP用户姓名
    public String nickName = "";
    //	底栏随机文本
    public String msg = "";




    public static PkStageMvpMessage read(JSONObject data){
        if (data == null){
            return null;
        }
        PkStageMvpMessage message = new PkStageMvpMessage();
        message.stage_type = data.optInt("stage_type",6);
        message.stage_name = data.optString("stage_name","MVP");
        // The show_time field starts at 0, but read puts 3 when the key is absent; res_stat
        // likewise falls back to 1 here.
        message.show_time = data.optLong("show_time",3);
        message.res_stat = data.optInt("res_stat",1);
        message.avatar = data.optString("avatar","");
        message.nickName = data.optString("nickName","");
        message.msg = data.optString("msg","");
        return message;
    }

}
