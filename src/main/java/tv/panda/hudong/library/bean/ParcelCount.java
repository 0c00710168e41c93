/*
 * Holds one backpack item as a mutable bean. Each of the 26 private fields has a plain getter and
 * setter that pass the value in and out with no checks, so whatever a caller or parser stores
 * comes back unchanged. The public constants list known values for the item's fields: string type
 * names, digit-string ids named PANDA_PID_ and similar, int codes for the two guard cards, and 0/1
 * pairs for status and goods_status. No method in the class reads or compares these constants, so
 * any matching is left to the code that uses the bean.
 */
package tv.panda.hudong.library.bean;

/**
 * 背包物品实体
 */
public class ParcelCount {
    //type类型
    public static final String TYPE_VEST_CARD = "vest_card";                            //马甲卡
    /**
     * The TYPE_ strings name values for the type field. Because they are Strings, matching must
     * use equals: == compares references and can miss an equal string built at run time.
     */
    public static final String TYPE_NICKNAME = "nickname";                              //改昵称卡
    public static final String TYPE_STEALTH_CARD = "stealth_card";                      //隐身卡
    public static final String TYPE_TOP_CARD = "topcard";                               //置顶卡
    public static final String TYPE_WEEK_CARD = "week_card";                            //热血周卡
    public static final String TYPE_FLOATING_SCREEN = "floating_screen";                //弹幕卡
    public static final String TYPE_CONMSG_SKIN = "conmsg_skin";                        //弹幕皮肤
    public static final String TYPE_ENTER_EFFECT = "enter_effect";                      //入场特效
    public static final String TYPE_GUARD_MONTH_CARD = "guard_month_card";              //守护月卡
    public static final String TYPE_GUARD_YEAR_CARD = "guard_year_card";                //守护年卡
    public static final String TYPE_STAR_PART = "starpart";                             //星级点赞卡
    public static final String TYPE_GIFT = "gift";                                      //礼物

    /**
     * MAIN, XING_YAN and the PANDA_PID_ ids are digit strings, not ints. "3".equals(3) is false,
     * so a numeric id must be turned into a string before comparing.
     */
    public static final String MAIN = "1";

    /**
     * 星颜熊猫
     */
    public static final String XING_YAN = "2";

    /**
     * 经验卡
     */
    public static final String PANDA_PID_EXPERIENCE_CARD = "3";

    /**
     * 点赞卡
     */
    public static final String PANDA_PID_HERO_CARD = "7";

    //背包物品类型
    public static final int TYPE_GUARD_MONTH_CARD_INT = 0;                                                          //守护月卡

    /**
     * The guard cards have both a string form (TYPE_GUARD_MONTH_CARD, TYPE_GUARD_YEAR_CARD) and
     * this int form, and nothing in this class converts between the two.
     */
    public static final int TYPE_GUARD_YEAR_CARD_INT = 1;                                                           //守护年卡

    //物品禁用状态
    public static final int STATUS_DISABLE = 0;
    /**
     * status is an int that starts at 0, so an item whose status is never set reads as
     * STATUS_DISABLE.
     */
    public static final int STATUS_ENABLE = 1;

    /**
     * GOODS_STATUS_ applies the same 0/1 coding to goods_status, which also starts at 0 and so
     * reads as GOODS_STATUS_DISABLE until set.
     */
    public static final int GOODS_STATUS_DISABLE = 0;
    public static final int GOODS_STATUS_ENABLE = 1;

    private String id;
    private String goods_id;
    /**
     * effective_date and number start as "0" rather than null, so on a fresh object
     * Integer.parseInt(getNumber()) returns 0. The setters can still store null or non-numeric
     * text, which parseInt would reject with NumberFormatException.
     */
    private String effective_date = "0";
    private String effect_time;
    private String number = "0";
    private String type;
    private String desc;
    private String tag_icon;                    //角标
    private String name;
    private String assign;                      //可赠送
    private int effective_day;                  //可生效天数，0,1
    private String combo_interval;           //连击时间
    private int status;
    private String effective;              // 已生效
    private String host_id;    // 指定主播id
    /**
     * isSelected is the only boolean field and starts false. Its accessors use the boolean bean
     * form, isSelected() and setSelected().
     */
    private boolean isSelected;     //是否选择
    private String parcel_source;       //物品来源 如骨瓷-动感装扮  只有装扮类型会有
    private String panda_icon;          //熊猫图标
    private String panda_pid;           //熊猫pid
    private String panda_name;          //熊猫的名称
    private String panda_desc;          //熊猫的描述
    private String panda_expire;          //熊猫的过期时间
    private int goods_status;           //判断用户聊天服务器渠道和礼物可用渠道
    private String goods_status_msg;    //不可用描述
    private String vest_name; //  标签名称
    private int issound; //识别是否有声音提醒推送  无  0    有 1

    /**
     * All accessors below store and return values exactly as given, with no validation, trimming
     * or defaults, so a setter can replace the "0" defaults with null.
     */
    public int getIssound() {
        return issound;
    }

    public void setIssound(int issound) {
        this.issound = issound;
    }

    public String getPanda_expire() {
        return panda_expire;
    }

    public void setPanda_expire(String panda_expire) {
        this.panda_expire = panda_expire;
    }

    public String getPanda_pid() {
        return panda_pid;
    }

    public void setPanda_pid(String panda_pid) {
        this.panda_pid = panda_pid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getEffective_date() {
        return effective_date;
    }

    public void setEffective_date(String effective_date) {
        this.effective_date = effective_date;
    }

    public String getEffect_time() {
        return effect_time;
    }

    public void setEffect_time(String effect_time) {
        this.effect_time = effect_time;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag_icon() {
        return tag_icon;
    }

    public void setTag_icon(String tag_icon) {
        this.tag_icon = tag_icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAssign() {
        return assign;
    }

    public void setAssign(String assign) {
        this.assign = assign;
    }

    public int getEffective_day() {
        return effective_day;
    }

    public void setEffective_day(int effective_day) {
        this.effective_day = effective_day;
    }

    public String getCombo_interval() {
        return combo_interval;
    }

    public void setCombo_interval(String combo_interval) {
        this.combo_interval = combo_interval;
    }

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setParcel_source(String parcel_source) {
        this.parcel_source = parcel_source;
    }

    public String getParcel_source() {
        return parcel_source;
    }

    public void setPanda_icon(String panda_icon) {
        this.panda_icon = panda_icon;
    }

    public String getPanda_icon() {
        return panda_icon;
    }

    public String getPanda_name() {
        return panda_name;
    }

    public void setPanda_name(String panda_name) {
        this.panda_name = panda_name;
    }

    public String getPanda_desc() {
        return panda_desc;
    }

    public void setPanda_desc(String panda_desc) {
        this.panda_desc = panda_desc;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public String getGoods_status_msg() {
        return goods_status_msg;
    }

    public void setGoods_status_msg(String goods_status_msg) {
        this.goods_status_msg = goods_status_msg;
    }

    public void setVest_name(String vest_name) {
        this.vest_name = vest_name;
    }

    public String getVest_name() {
        return vest_name;
    }
}
