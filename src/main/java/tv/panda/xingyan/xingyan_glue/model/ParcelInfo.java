/*
 * Describes a gift item. Price, counts and limits are kept as strings, so each needs parsing
 * before arithmetic. effect_control carries repeat settings and per-frame start, end and repeat
 * values. icon holds Android asset strings, several of which are paired with an md5 string. All
 * nested classes are non-static inner classes tied to their enclosing instance.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

public class ParcelInfo {

    /**
     * id : 1
     * name : 小花花
     * desc : 送给直播间主播，获得50波点
     * price : 50
     * freecount : 0
     * sendmax : 100
     * zindex : 0
     * effective : 0
     * type : 1
     * combo : 11,66,88
     * enter_source_type : 1
     * effect_control : {"repeat":"1,2","frames":[{"start":"0","end":"0","repeat":"1"},{"start":"0","end":"0","repeat":"2"}]}
     * tag_icon :
     * suglimit : 128
     * location : 1
     * tag :
     * expiration_time :
     */

    public String id;
    public String name;
    public String desc;
    public String price;
    public String freecount;
    public Icon icon;
    public String sendmax;
    public String zindex;
    public String effective;
    public String type;
    /**
     * Comma-separated text such as 11,66,88 rather than a list, so it must be split before use.
     */
    public String combo;
    public String enter_source_type;
    public EffectControl effect_control;
    public String tag_icon;
    public String suglimit;
    public String location;
    public String tag;
    public String expiration_time;
    public String combo_interval;
    public String exp;
    public String bamboo;

    public class EffectControl {
        /**
         * repeat : 1,2
         * frames : [{"start":"0","end":"0","repeat":"1"},{"start":"0","end":"0","repeat":"2"}]
         */

        public String repeat;
        public List<Frame> frames;

        public class Frame {
            /**
             * start : 0
             * end : 0
             * repeat : 1
             */

            public String start;
            public String end;
            public String repeat;
        }
    }

    public class Icon {
        /**
         * Declares only an android member under icon.
         */
        public Icon.Android android;

        public class Android {
            /**
             * effect3_content : 送直播间的清风
             */

            public String chat;
            public String assign;
            public String assign_live;
            public String source_enter_app;
            public String effect1;
            public String effect2;
            public String effect3;
            public String effect3_tail;
            public String effect3_content;
            public String effect3_roll;
            public String combo;
            public String enter_bkimg;
            /**
             * assign_gif, source_enter_app, effect1, effect2, effect3, effect3_roll, effect3_tail
             * and combo each have a matching _md5 field. chat, assign, assign_live,
             * effect3_content and enter_bkimg have none.
             */
            public String assign_gif;
            public String assign_gif_md5;
            public String source_enter_app_md5;
            public String effect1_md5;
            public String effect2_md5;
            public String effect3_roll_md5;
            public String effect3_md5;
            public String effect3_tail_md5;
            public String combo_md5;

        }
    }
}
