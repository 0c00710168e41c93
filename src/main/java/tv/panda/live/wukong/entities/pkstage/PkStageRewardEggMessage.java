/*
 * Parses an egg-task stage message from JSON through read, which fills the shared stage fields and
 * toast list, then passes three nested objects on: self_gift and other_gift go to EggTaskGift.read
 * for the two sides' progress, and egg_info goes to EggInfo.read for an icon with its own display
 * time. Each nested field starts as an empty instance and is swapped only when the JSON holds that
 * object, so none of them is null after read. Absent top-level keys default to type 4, 120
 * seconds, name 彩蛋任务, status 1, res_stat 0 and 3 seconds.
 */
package tv.panda.live.wukong.entities.pkstage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.live.util.Pair2;

/**
 * Description: 彩蛋任务
 */

public class PkStageRewardEggMessage {
    //阶段类型1:防守时刻,2:暴击时刻,3:礼物任务,4:彩蛋任务,5:神秘道具,6:MVP,7:首击,8:提示
    public int stage_type;
    //阶段时长, stage_time小于等于0时不显示阶段信息
    public long stage_time;
    //阶段名称
    public String stage_name = "";
    //状态1:正在进行中,2:进行结束,3:失败
    public int stage_stat;
    //显示状态 0无，1为同等积分页面出现
    public int res_stat;
    //彩蛋任务自己
    public EggTaskGift selfGiftTask = new EggTaskGift();
    //彩蛋任务对手
    public EggTaskGift otherGiftTask = new EggTaskGift();
    //status 成功状态显示蛋 失败状态显示幕布 url
    public String url = "";
    //	底栏随机文本
    public String msg = "";
    /**
     * Filled from the egg_info key; its show_time is separate from the message's own show_time
     * below.
     */
    public EggInfo eggInfo = new EggInfo();
    //显示多久（秒
    public long show_time = 3;
    //toast提示文字 第一个为文本, 第二个为色值
    public ArrayList<Pair2<String,String>> toast = new ArrayList<>();



    public static PkStageRewardEggMessage read(JSONObject data){
        if (data == null){
            return null;
        }
        PkStageRewardEggMessage message = new PkStageRewardEggMessage();
        message.stage_type = data.optInt("stage_type",4);
        message.stage_time = data.optLong("stage_time",120);
        message.stage_name = data.optString("stage_name","彩蛋任务");
        message.stage_stat = data.optInt("stage_stat",1);
        message.res_stat = data.optInt("res_stat",0);

        EggTaskGift giftTask = EggTaskGift.read(data.optJSONObject("self_gift"));
        if (giftTask != null){
            message.selfGiftTask = giftTask;
        }
        // giftTask is reused for the opponent side; the JSON key is other_gift, while the field is
        // otherGiftTask.
        giftTask = EggTaskGift.read(data.optJSONObject("other_gift"));
        if (giftTask != null){
            message.otherGiftTask = giftTask;
        }
        EggInfo eggInfo = EggInfo.read(data.optJSONObject("egg_info"));
        if (eggInfo != null){
            message.eggInfo = eggInfo;
        }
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
        message.url = data.optString("url","");
        message.msg = data.optString("msg","");

        return message;
    }



    public static class EggTaskGift{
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
         * Same defaults as TaskGift in the gift-task message: {"total":5} gives gtype 1, num 0,
         * total 5 and empty text and img.
         */
        public static EggTaskGift read(JSONObject data){
            if (data == null){
                return null;
            }

            EggTaskGift gift = new EggTaskGift();
            gift.gtype = data.optInt("gtype",1);
            gift.text = data.optString("text","");
            gift.num = data.optInt("num",0);
            gift.total = data.optInt("total",10);
            gift.img = data.optString("img","");

            return gift;
        }
    }

    public static class EggInfo{
        public long show_time = 3;
        public String img = "";

        /**
         * Returns null for a missing or non-object egg_info; otherwise show_time falls back to 3
         * and img to an empty string.
         */
        public static EggInfo read(JSONObject data){
            if (data == null){
                return null;
            }
            EggInfo info = new EggInfo();
            info.show_time = data.optLong("show_time",3);
            info.img = data.optString("img","");
            return info;
        }
    }
}
