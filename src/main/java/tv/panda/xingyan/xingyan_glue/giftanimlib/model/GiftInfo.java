/*
 * Mutable gift model: mostly string fields, even for numbers like price, exp and counts, each with
 * a getter and setter, plus a nested EffectControl of repeat and frame ranges and a static
 * IconBean whose AndroidBean holds asset strings, most paired with an md5 string. The only logic
 * is isFree, which parses price and reports true just when it reads as integer zero. The String
 * bamboo and the boolean isBamboo are separate state whose setters share the overloaded name
 * setBamboo.
 */
package tv.panda.xingyan.xingyan_glue.giftanimlib.model;

public class GiftInfo {
    /**
     * Public constant id; isBamboo is not derived from it but set on its own through
     * setBamboo(boolean).
     */
    public static final String ID_BAMBOO = "bamboo";

    private String id;//赠送礼物的ID
    private String name;
    private String desc;//礼物描述
    private String tag;// 角标文本
    private String tag_icon;//角标图片
    private String type;//礼物的计费类型
    /**
     * Kept as text; isFree parses it with Integer.parseInt, so "0.5", an empty string or null all
     * count as not free.
     */
    private String price;//礼物价格
    private String effective;//每次赠送礼物的经验获得倍数
    private String exp;//赠送礼物可以获得的经验
    /**
     * Text counterpart of isBamboo; the two are never synced, and which setBamboo overload runs
     * depends only on the argument type.
     */
    private String bamboo;
    /**
     * Kept as text and never interpreted in this class, so what value means enabled is left to
     * callers.
     */
    private String combo;//该礼物是否支持连击
    /**
     * Like the combo tiers below, a number held as a string; any arithmetic needs parsing by the
     * caller.
     */
    private String combo_interval;//连击的时间间隔
    private String combo_tag2;//连击第2个阶梯数目
    private String combo_tag3;//连击第3个阶梯数目
    private String subtitle_combo;//副标题
    /**
     * Null until set; reach asset strings through getIcon().getAndroid(), where each step may be
     * null.
     */
    private IconBean icon;//礼物的icon
    /**
     * Upper bound held as a string; no code here enforces it against any send count.
     */
    private String sendmax;//该礼物每次可以赠送的个数上限
    private String suglimit ;//推荐的赠送数量上限
    /**
     * A string as well; it has no tie to isFree, which looks only at price.
     */
    private String freecount;//免费的礼物次数
    /**
     * Plain int, so it reads 0 until setLocation is called.
     */
    private int location;//用来控制动画方向的
    /**
     * Null until set; callers reading frames must check both this and its frames array.
     */
    private EffectControl effect_control;
    /**
     * Defaults to false and changes only through setSelected, independent of any other field.
     */
    private boolean isSelected;//是否选中
    private boolean isBamboo;//是否是竹子礼物

    public String getId() {
        return id;
    }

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

    /**
     * Returns the raw string; prefer isFree to a comparison with "0", since isFree also treats
     * "00" or "+0" as zero.
     */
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
     * Sets only the text field; the boolean isBamboo is untouched.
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Boolean flag read here; getBamboo returns the separate text field instead.
     */
    public boolean isBamboo() {
        return isBamboo;
    }

    /**
     * Overload taking a boolean: updates isBamboo only, leaving the bamboo text as it was.
     */
    public void setBamboo(boolean bamboo) {
        isBamboo = bamboo;
    }

    /**
     * Non-static inner class, so direct creation needs an enclosing GiftInfo (giftInfo.new
     * EffectControl()), unlike the static IconBean.
     */
    public class EffectControl{

        public int repeat;

        /**
         * May be null or empty; nothing here checks its length or the order of frames.
         */
        public EffectFrame[] frames;

        /**
         * Also non-static, tied to an EffectControl instance; start, end and repeat are raw ints
         * with no range or ordering check such as start <= end.
         */
        public class EffectFrame{
            public int start;
            public int end;
            public int repeat;
        }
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
        this.effect_control = effect_control;
    }

    /**
     * Parses price as a base-10 int and answers true only for a parsed value of 0, e.g. "0" gives
     * true, "10" false, "1.5" false.
     */
    public boolean isFree() {
        // Sentinel that stays -1 when parsing fails, forcing a false result.
        int _price = -1;

        try {
            _price = Integer.parseInt(price);
        } catch (NumberFormatException e) {
            // Only logs the failure; null, empty or non-integer prices fall through to the false
            // return.
            e.printStackTrace();
        }

        return _price == 0;
    }

    /**
     * Static nested class, so it can be created without a GiftInfo; android stays null until
     * setAndroid runs.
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
         * Bag of asset strings: combo, effect1 to effect3, assign_gif, effect3_roll and
         * effect3_tail each pair with an _md5 field, while chat, assign and effect3_content have
         * none.
         */
        public static class AndroidBean {
            private String combo;
            private String combo_md5;
            private String chat;
            private String effect1;
            private String effect1_md5;
            private String effect2;
            private String effect2_md5;
            private String effect3;
            private String effect3_md5;
            private String assign;
            private String assign_gif;
            private String assign_gif_md5;
            private String effect3_content;//第三层的背景图
            private String effect3_roll;//走马灯
            private String effect3_roll_md5;
            private String effect3_tail;//走马灯的尾巴
            private String effect3_tail_md5;

            public String getCombo() {
                return combo;
            }

            public void setCombo(String combo) {
                this.combo = combo;
            }

            /**
             * Returns the stored string as given; nothing in this class computes or compares a
             * hash against combo.
             */
            public String getCombo_md5() {
                return combo_md5;
            }

            public void setCombo_md5(String combo_md5) {
                this.combo_md5 = combo_md5;
            }

            public String getChat() {
                return chat;
            }

            public void setChat(String chat) {
                this.chat = chat;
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

            public String getEffect3_md5() {
                return effect3_md5;
            }

            public void setEffect3_md5(String effect3_md5) {
                this.effect3_md5 = effect3_md5;
            }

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

            public String getEffect3_content() {
                return effect3_content;
            }

            public void setEffect3_content(String effect3_content) {
                this.effect3_content = effect3_content;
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
        }
    }
}
