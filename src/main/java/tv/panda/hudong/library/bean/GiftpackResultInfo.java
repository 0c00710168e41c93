package tv.panda.hudong.library.bean;

/**
 * number is a String, not an int.
 */
public class GiftpackResultInfo {
    public String name;//昵称

    public String icon;//	礼物图片

    public String number;//礼物数量

    public int isbest;//	是否最佳 1-最佳 0-普通

    public String prize;//	奖品标签
}
