/*
 * Parses a gift-task stage message from JSON through read, which fills the shared stage fields and
 * toast list and passes the self_gift object to the nested TaskGift.read for a gift type, text, a
 * progress count, its denominator and an icon. Absent top-level keys default to type 3, 90
 * seconds, name 礼物任务, status 1, res_stat 0 and 3 seconds of display.
 */
package tv.panda.live.wukong.entities.pkstage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.live.util.Pair2;

/**
 * Description: 礼物任务
 */

public class PkStageGiftTaskMessage {
    //阶段类型1:防守时刻,2:暴击时刻,3:礼物任务,4:彩蛋任务,5:神秘道具,6:MVP,7:首杀,8:提示
    public int stage_type;
    //阶段时长, stage_time小于等于0时不显示阶段信息
    public long stage_time;
    //阶段名称
    public String stage_name = "";
    //状态1:正在进行中,2:进行结束,3:失败
    public int stage_stat;
    //显示状态 0无，1为首个进度出现
    public int res_stat;
    //显示多久（秒）
    public long show_time = 3;
    //toast提示文字 第一个为文本, 第二个为色值
    public ArrayList<Pair2<String,String>> toast = new ArrayList<>();
    //	底栏随机文本
    public String msg = "";

    public TaskGift self_gift = new TaskGift();

    public static PkStageGiftTaskMessage read(JSONObject data){
        if (data == null){
            return null;
        }
        PkStageGiftTaskMessage message = new PkStageGiftTaskMessage();
        message.stage_type = data.optInt("stage_type",3);
        message.stage_time = data.optLong("stage_time",90);
        message.stage_name = data.optString("stage_name","礼物任务");
        message.stage_stat = data.optInt("stage_stat",1);
        message.res_stat = data.optInt("res_stat",0);
        message.show_time = data.optLong("show_time",3);
        // TaskGift.read returns null when self_gift is missing or not an object; the check then
        // keeps the empty TaskGift the field starts with, so self_gift is not null after read.
        TaskGift taskGift = TaskGift.read(data.optJSONObject("self_gift"));
        if (taskGift != null){
            message.self_gift = taskGift;
        }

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



    public static class TaskGift{
        //礼物gtype
        public int gtype;
        //描述文字信息
        public String text = "";
        //礼物进度数 超多少隐藏 10显示
        public int num;
        //分母数字 10
        public int total;
        //礼物icon图 第一个状态
        public String img = "";

        /**
         * Every key is optional: for {"num":3} this gives gtype 1, num 3, total 10 and empty text
         * and img, that is progress 3 of 10.
         */
        public static TaskGift read(JSONObject data){
            if (data == null){
                return null;
            }

            TaskGift gift = new TaskGift();
            gift.gtype = data.optInt("gtype",1);
            gift.text = data.optString("text","");
            gift.num = data.optInt("num",0);
            gift.total = data.optInt("total",10);
            gift.img = data.optString("img","");

            return gift;
        }
    }

}
