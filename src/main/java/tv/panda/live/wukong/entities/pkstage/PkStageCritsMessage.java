/*
 * Builds a PkStageCritsMessage from one JSON object through the static read factory, which fills
 * the stage fields, the display time, a list of text and color toast pairs and the bottom-bar
 * text. Every key is optional and read falls back to its own defaults, so an empty object yields
 * type 2, 60 seconds, name 暴击时刻, status 1, shown 3 seconds, no toast entries and an empty msg.
 */
package tv.panda.live.wukong.entities.pkstage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.live.util.Pair2;

/**
 * Description: 暴击时刻消息
 */

public class PkStageCritsMessage {

    //阶段类型1:防守时刻,2:暴击时刻,3:礼物任务,4:彩蛋任务,5:神秘道具,6:MVP,7:首击,8:提示
    public int stage_type;
    //阶段时长, stage_time小于等于0时不显示阶段信息
    public long stage_time;
    //阶段名称
    public String stage_name = "";
    //状态1:正在进行中,2:进行结束,3:失败
    public int stage_stat;
    //显示多久（秒）
    public long show_time = 3;
    //toast提示文字 第一个为文本, 第二个为色值
    public ArrayList<Pair2<String,String>> toast = new ArrayList<>();
    //	底栏随机文本
    public String msg = "";



    /**
     * Returns null only when data is null; the opt getters do not throw on absent keys, so any
     * other input gives a new message.
     */
    public static PkStageCritsMessage read(JSONObject data){
        if (data == null){
            return null;
        }
        PkStageCritsMessage message = new PkStageCritsMessage();
        message.stage_type = data.optInt("stage_type",2);
        message.stage_time = data.optLong("stage_time",60);
        message.stage_name = data.optString("stage_name","暴击时刻");
        message.stage_stat = data.optInt("stage_stat",1);
        message.show_time = data.optLong("show_time",3);

        JSONArray array = data.optJSONArray("toast");
        if (array != null){
            for (int i = 0;i < array.length();i++){
                JSONObject object = array.optJSONObject(i);
                if (object != null){
                    String text = object.optString("text","");
                    String color = object.optString("color","#FFFFFF");
                    message.toast.add(new Pair2<String, String>(text,color));
                }
            }
        }
        message.msg = data.optString("msg","");
        return message;
    }
}
