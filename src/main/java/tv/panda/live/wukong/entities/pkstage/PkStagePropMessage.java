/*
 * Parses a mystery-prop stage message from JSON through read into stage fields, a prop icon and
 * toast pairs; unlike most stage messages it has no show_time or msg. With every key absent, read
 * yields type 5, 60 seconds, name 神秘道具, status 1, an empty img and no toast entries.
 */
package tv.panda.live.wukong.entities.pkstage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.live.util.Pair2;

/**
 * Description: 神秘道具消息
 */

public class PkStagePropMessage {
    //阶段类型1:防守时刻,2:暴击时刻,3:礼物任务,4:彩蛋任务,5:神秘道具,6:MVP,7:首击,8:提示
    public int stage_type;
    //阶段时长, stage_time小于等于0时不显示阶段信息
    public long stage_time;
    //阶段名称
    public String stage_name = "";
    //状态1:正在进行中,2:进行结束,3:失败
    public int stage_stat;
    //道具图标
    public String img = "";
    //toast提示文字 第一个为文本, 第二个为色值
    public ArrayList<Pair2<String,String>> toast = new ArrayList<>();



    public static PkStagePropMessage read(JSONObject data){
        if (data == null){
            return null;
        }
        PkStagePropMessage message = new PkStagePropMessage();
        message.stage_type = data.optInt("stage_type",5);
        message.stage_time = data.optLong("stage_time",60);
        message.stage_name = data.optString("stage_name","神秘道具");
        message.stage_stat = data.optInt("stage_stat",1);
        message.img = data.optString("img","");

        JSONArray array = data.optJSONArray("toast");
        if (array != null){
            for (int i = 0;i < array.length();i++){
                JSONObject object = array.optJSONObject(i);
                // Elements that are not objects are skipped; within an element a missing text
                // becomes empty and a missing color #FFFFFF.
                if (object != null){
                    String text = object.optString("text","");
                    String color = object.optString("color","#FFFFFF");
                    message.toast.add(new Pair2<String, String>(text,color));
                }
            }
        }
        return message;
    }
}
