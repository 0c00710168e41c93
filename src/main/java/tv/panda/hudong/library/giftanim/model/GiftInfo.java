/*
 * Holds one gift's configuration: its scalar settings as Strings, its icon and effect resource
 * strings with their MD5 values in IconBean.AndroidBean, send-count options, frame control for
 * effects, and two boolean flags, isSelected and isBamboo. The class is a plain bean with getters
 * and setters and no validation, and isFree is its only derived value, computed from freetype. Its
 * nested holders mix static and inner classes, which changes how each one is constructed.
 */
package tv.panda.hudong.library.giftanim.model;

import android.text.TextUtils;

import java.util.List;

public class GiftInfo {
    /**
     * One of the two freetype values that isFree accepts; equals is exact, so " 1" or "01" does
     * not count as free.
     */
    public static final String FREE_TYPE_NORMAL = "1"; //普通免费
    public static final String FREE_TYPE_STAR = "2"; //握手星限制免费

    /**
     * Same text as ID_RED_PACKET but a separate constant; the field note ties it to giftType,
     * while ID_RED_PACKET is named for ids.
     */
    public static final String GIFT_TYPE_RED_PACKET = "red_packet"; // 红包类型

    /**
     * Each of these 22 fields is a String that stays null until set, so code doing arithmetic with
     * any of them, such as price or sendmax, must parse it and handle null or bad text.
     */
    private String id, name, desc, tag, tag_icon, type, price, effective, exp, bamboo, combo, combo_interval,
            combo_tag2, combo_tag3, sendmax, suglimit, freecount, naming, xiuexp, lucknum, freetype, giftType; // giftType 目前已知红包是red_packet
    /**
     * Null until set, and its android field can also be null, so reading a resource goes through
     * icon, then getAndroid(), then the getter, checking each step.
     */
    private IconBean icon;
    private List<SendNumXxiu> send_num_xxiu;
    /**
     * Kept apart from send_num_xxiu; both are null until set, and neither getter substitutes an
     * empty value.
     */
    private int[] send_num;
    private boolean isSelected;// 礼物是否被选中 默认未勾选
    /**
     * Not tied to the String bamboo field: setBamboo(boolean) writes this flag, and
     * setBamboo(String) writes the other field.
     */
    private boolean isBamboo;// 助力礼物

    public static final String ID_RED_PACKET = "red_packet"; // 红包
    public static final String ID_BAMBOO = "bamboo"; // 竹子
    public static final String ID_FANS_CARD = "fanscard"; // 粉卡

    private String subtitle_combo; //连送滚动条 说明文字

    private EffectControl effect_control;  //连击礼物序列帧属性
    /**
     * Defaults to 0 when never set.
     */
    private int issound;//是否播放 音效 0 1
    /**
     * An int here, whereas ParcelInfo keeps location as a String.
     */
    private int location;//礼物控制居中或底部
    /**
     * Holds only a playtime String, which is itself kept as text.
     */
    private EffectControl1 effect_control1;
    
    public String getId() {
        return id;
    }

    /**
     * Setters store values exactly as given, with no trimming or validation, and null is accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag_icon() {
        return tag_icon;
    }

    public void setTag_icon(String tag_icon) {
        this.tag_icon = tag_icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getBamboo() {
        return bamboo;
    }

    /**
     * Overload of setBamboo(boolean); setBamboo(null) resolves here, because null cannot become a
     * boolean.
     */
    public void setBamboo(String bamboo) {
        this.bamboo = bamboo;
    }

    public String getCombo() {
        return combo;
    }

    public void setCombo(String combo) {
        this.combo = combo;
    }

    public String getCombo_interval() {
        return combo_interval;
    }

    public void setCombo_interval(String combo_interval) {
        this.combo_interval = combo_interval;
    }

    public String getCombo_tag2() {
        return combo_tag2;
    }

    public void setCombo_tag2(String combo_tag2) {
        this.combo_tag2 = combo_tag2;
    }

    public String getCombo_tag3() {
        return combo_tag3;
    }

    public void setCombo_tag3(String combo_tag3) {
        this.combo_tag3 = combo_tag3;
    }


    public String getSubtitle_combo() {
        return subtitle_combo;
    }

    public void setSubtitle_combo(String subtitle_combo) {
        this.subtitle_combo = subtitle_combo;
    }

    public String getLucknum() {
        return lucknum;
    }

    public void setLucknum(String lucknum) {
        this.lucknum = lucknum;
    }

    public IconBean getIcon() {
        return icon;
    }

    public void setIcon(IconBean icon) {
        this.icon = icon;
    }

    public String getSendmax() {
        return sendmax;
    }

    public void setSendmax(String sendmax) {
        this.sendmax = sendmax;
    }

    public String getSuglimit() {
        return suglimit;
    }

    public void setSuglimit(String suglimit) {
        this.suglimit = suglimit;
    }

    public String getFreecount() {
        return freecount;
    }

    public void setFreecount(String freecount) {
        this.freecount = freecount;
    }

    public String getNaming() {
        return naming;
    }

    public void setNaming(String naming) {
        this.naming = naming;
    }

    public String getXiuexp() {
        return xiuexp;
    }

    public void setXiuexp(String xiuexp) {
        this.xiuexp = xiuexp;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's writes change this gift.
     */
    public int[] getSend_num() {
        return send_num;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through getSend_num.
     */
    public void setSend_num(int[] send_num) {
        this.send_num = send_num;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this object's flag; nothing here clears the selection on other gifts.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isBamboo() {
        return isBamboo;
    }

    public void setBamboo(boolean isBamboo) {
        this.isBamboo = isBamboo;
    }


    /**
     * Returns the raw int; no check keeps it to 0 or 1.
     */
    public int getIssound() {
        return issound;
    }

    public void setIssound(int issound) {
        this.issound = issound;
    }

    public String getFreetype() {
        return freetype;
    }

    public void setFreetype(String freetype) {
        // isFree reads this field, so setting "1" or "2" makes the gift count as free.
        this.freetype = freetype;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public EffectControl getEffect_control() {
        return effect_control;
    }

    public void setEffect_control(EffectControl effect_control) {
        // Stores the reference, so callers share the same EffectControl object.
        this.effect_control = effect_control;
    }

    /**
     * Returns the live list, not a copy, and it may be null.
     */
    public List<SendNumXxiu> getSend_num_xxiu() {
        return send_num_xxiu;
    }

    public void setSend_num_xxiu(List<SendNumXxiu> send_num_xxiu) {
        this.send_num_xxiu = send_num_xxiu;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        // GIFT_TYPE_RED_PACKET is the only giftType constant declared here, and any other string
        // is accepted.
        this.giftType = giftType;
    }

    /**
     * Static, so it is built without a GiftInfo, as new GiftInfo.SendNumXxiu().
     */
    public static class SendNumXxiu {
        public int num;
        public String des;
    }

    /**
     * An inner (non-static) class, so new needs an enclosing instance, e.g. gift.new
     * EffectControl(); EffectControl1 works the same way.
     */
    public class EffectControl {
        /**
         * Null until set; frames and repeat are public and read directly, with no getters.
         */
        public EffectFrame[] frames;

        public int repeat;

        /**
         * Inner to EffectControl, so building one needs an EffectControl, as control.new
         * EffectFrame(). Its repeat is separate from the control-level repeat.
         */
        public class EffectFrame {
            public int start;
            public int end;
            public int repeat;
        }
    }

    /**
     * Stores the reference as given, and passing null clears it.
     */
    public void setEffect_control1(EffectControl1 effect_control1) {
        this.effect_control1 = effect_control1;
    }

    public EffectControl1 getEffect_control1(){
        return effect_control1;
    }

    /**
     * Static, like AndroidBean inside it, so both are built with plain new and need no enclosing
     * object.
     */
    public static class IconBean {
        private AndroidBean android;

        public AndroidBean getAndroid() {
            return android;
        }

        public void setAndroid(AndroidBean android) {
            this.android = android;
        }

        /**
         * Most resource fields come with a matching _md5 field; assign, chat and effect3_content
         * have none.
         */
        public static class AndroidBean {

            private String assign_gif;
            private String assign_gif_md5;

            private String assign;   //礼物全屏图
            private String chat;  //送礼滚动框icon
            private String combo;  //礼物连送
            private String combo_md5;
            private String effect1; // 礼物序列帧
            private String effect1_md5;

            /**
             * Unlike the other fields, this pair has getters but no setters.
             */
            private String new_effect1; // 新礼物序列帧 视频 Zip
            private String new_effect1_md5;

            private String effect2; //天空飞图
            private String effect2_md5;

            private String effect3; //横幅通栏
            private String effect3_md5;

            private String effect3_roll;//横幅滚动条
            private String effect3_roll_md5;

            private String effect3_tail;//横幅封尾
            private String effect3_tail_md5;

            private String effect3_content;//横幅文字
            private String face_effect;//脸部特效
            private String face_effect_md5;//脸部特效资源 md5
            
            
            public String getAssign() {
                return assign;
            }

            public void setAssign(String assign) {
                this.assign = assign;
            }

            public String getAssign_gif() {
                return assign_gif;
            }

            public void setAssign_gif(String assign_gif) {
                this.assign_gif = assign_gif;
            }

            public String getAssign_gif_md5() {
                return assign_gif_md5;
            }

            public void setAssign_gif_md5(String assign_gif_md5) {
                this.assign_gif_md5 = assign_gif_md5;
            }

            public String getChat() {
                return chat;
            }

            public void setChat(String chat) {
                this.chat = chat;
            }

            public String getCombo() {
                return combo;
            }

            public void setCombo(String combo) {
                this.combo = combo;
            }

            public String getCombo_md5() {
                return combo_md5;
            }

            public void setCombo_md5(String combo_md5) {
                this.combo_md5 = combo_md5;
            }

            public String getEffect1() {
                return effect1;
            }

            public void setEffect1(String effect1) {
                this.effect1 = effect1;
            }

            public String getEffect1_md5() {
                return effect1_md5;
            }

            public void setEffect1_md5(String effect1_md5) {
                this.effect1_md5 = effect1_md5;
            }

            public String getEffect2() {
                return effect2;
            }

            public void setEffect2(String effect2) {
                this.effect2 = effect2;
            }

            public String getEffect2_md5() {
                return effect2_md5;
            }

            public void setEffect2_md5(String effect2_md5) {
                this.effect2_md5 = effect2_md5;
            }

            public String getEffect3() {
                return effect3;
            }

            public void setEffect3(String effect3) {
                this.effect3 = effect3;
            }

            public String getEffect3_content() {
                return effect3_content;
            }

            public void setEffect3_content(String effect3_content) {
                this.effect3_content = effect3_content;
            }

            public String getEffect3_md5() {
                return effect3_md5;
            }

            public void setEffect3_md5(String effect3_md5) {
                this.effect3_md5 = effect3_md5;
            }

            public String getEffect3_roll() {
                return effect3_roll;
            }

            public void setEffect3_roll(String effect3_roll) {
                this.effect3_roll = effect3_roll;
            }

            public String getEffect3_roll_md5() {
                return effect3_roll_md5;
            }

            public void setEffect3_roll_md5(String effect3_roll_md5) {
                this.effect3_roll_md5 = effect3_roll_md5;
            }

            public String getEffect3_tail() {
                return effect3_tail;
            }

            public void setEffect3_tail(String effect3_tail) {
                this.effect3_tail = effect3_tail;
            }

            public String getEffect3_tail_md5() {
                return effect3_tail_md5;
            }

            public void setEffect3_tail_md5(String effect3_tail_md5) {
                this.effect3_tail_md5 = effect3_tail_md5;
            }

            /**
             * Only read access exists for new_effect1, so the value is null unless the field is
             * filled directly.
             */
            public String getNew_effect1() {
                return new_effect1;
            }

            public String getNew_effect1_md5() {
                return new_effect1_md5;
            }
            
            public void setFace_effect(String face_effect) {
                this.face_effect = face_effect;
            }

            public String getFace_effect() {
                return face_effect;
            }

            public void setFace_effect_md5(String face_effect_md5) {
                this.face_effect_md5 = face_effect_md5;
            }

            public String getFace_effect_md5() {
                return face_effect_md5;
            }
        }
    }

    /**
     * 礼物是否是免费 普通免费 星光免费
     */
    public boolean isFree() {
        // True when freetype is "1" or "2"; null and empty give false. The isEmpty
        // check runs first, so a null freetype returns false instead of throwing.
        return !TextUtils.isEmpty(freetype) && (freetype.equals(FREE_TYPE_NORMAL) || freetype.equals(FREE_TYPE_STAR));
    }

    /**
     * Inner class like EffectControl, created with gift.new EffectControl1().
     */
    public class EffectControl1{
        public String playtime;
    }


}
