/*
 * Mirrors most of GiftInfo's data, but as public fields with no methods, so callers read and write
 * them directly. Every field except issound starts null, and issound starts at 0. Most values are
 * Strings, so any arithmetic on them needs parsing first.
 */
package tv.panda.hudong.library.giftanim.model;

import java.util.List;

public class ParcelInfo {

    public String id;
    public String name;
    public String desc;
    public String tag;
    public String tag_icon;
    public String type;
    public String price;
    public String effective;
    public String bamboo;
    public String expiration_time;
    public String combo;
    public String combo_interval;
    public String sendmax;
    public String suglimit;
    public String freecount;
    public Icon icon;
    public int[] send_num;
    public String exp;
    public EffectControl effect_control;
    public EffectControl1 effect_control1;
    /**
     * A String here but an int in GiftInfo, so copying between the two needs a conversion.
     */
    public String location;
    public int issound;
    public String zindex;
    public String enter_source_type;


    /**
     * Unlike GiftInfo.EffectControl, frames is a List here, and every count or bound is a String.
     */
    public class EffectControl {
        public List<Frame> frames;
        public String repeat;

        public class Frame {
            public String start;
            public String end;
            public String repeat;
        }
    }


    public class EffectControl1 {
        public String playtime;
    }


    /**
     * Every nested class here is inner, not static, so each is built from an enclosing object,
     * e.g. parcel.new Icon() and then icon.new Android().
     */
    public class Icon {

        public Android android;

        public class Android {
            public String assign_gif;
            public String assign;  // gif 特效
            public String assign_live; //普通版 全屏送礼图片
            public String chat;    //全屏大礼物公屏图
            public String combo;  //连击数字
            public String effect1; //礼物序列帧
            public String effect2; //背景序列帧
            public String effect3; // 礼物横幅
            public String effect3_tail;
            public String effect3_roll;
            public String effect3_content;
            public String face_effect;//脸部特效

            public String enter_bkimg;//普通版 背景图
            public String enter_info_dec; //xx进入直播间
            public String enter_info_direction; //  起飞


            public String effect1_md5;
            public String effect2_md5;
            public String effect3_md5;
            public String effect3_roll_md5;
            public String effect3_tail_md5;
            public String assign_gif_md5;
            public String combo_md5;

            public String face_effect_md5;
            public String new_effect1;
            public String new_effect1_md5;

            public String source_enter_app;//区分app来源的特效图
            public String source_enter_app_md5;

        }
    }
}
