/*
 * Holds bamboo configuration read from JSON and converts it into a GiftInfo, so it can flow
 * through code that takes gift data.
 */
package tv.panda.hudong.library.biz.bamboo;

import com.google.gson.annotations.SerializedName;

import tv.panda.hudong.library.giftanim.model.GiftInfo;

public class BambooConf {


    public String img;
    public String small_img;
    @SerializedName("default")
    public String defaultX;
    public String experience;


    /**
     * Builds a GiftInfo with id "bamboo" and the bamboo flag set, using the JSON "default" value
     * as price and experience as exp; only img becomes the Android icon, and small_img is not
     * used.
     */
    public GiftInfo toGiftInfo() {
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setId("bamboo");

        giftInfo.setBamboo(true);
        giftInfo.setName("竹子");
        giftInfo.setPrice(defaultX);
        giftInfo.setExp(experience);

        GiftInfo.IconBean.AndroidBean androidBean = new GiftInfo.IconBean.AndroidBean();
        androidBean.setAssign(img);
        GiftInfo.IconBean icon = new GiftInfo.IconBean();
        icon.setAndroid(androidBean);
        giftInfo.setIcon(icon);
        return giftInfo;
    }

}
