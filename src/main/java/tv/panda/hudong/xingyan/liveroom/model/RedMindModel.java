/*
 * Holds red-dot hint values for shop, activity, gift, platform change and package. Each value is a
 * string that starts empty.
 */
package tv.panda.hudong.xingyan.liveroom.model;

import com.google.gson.annotations.SerializedName;

/**
 * Describe:红点提示
 */
public class RedMindModel {

    /**
     * Gson builds this class through its no-arg constructor, so keys missing from the data keep
     * this empty default. An explicit JSON null still sets the field to null.
     */
    private String shop = "";
    private String activity = "";
    private String gift = "";
    private String change_ios = "";
    private String change_android = "";
    /**
     * package is a Java keyword, so the field is named packageX and mapped back to the JSON key
     * package here.
     */
    @SerializedName("package")
    private String packageX = "";

    @Override
    public String toString() {
        // The last value is labelled package, matching the JSON key rather than the field name.
        return "RedMindModel{" +
                "shop='" + shop + '\'' +
                ", activity='" + activity + '\'' +
                ", gift='" + gift + '\'' +
                ", change_ios='" + change_ios + '\'' +
                ", change_android='" + change_android + '\'' +
                ", package='" + packageX + '\'' +
                '}';
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String actvity) {
        this.activity = actvity;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getChange_ios() {
        return change_ios;
    }

    public void setChange_ios(String change_ios) {
        this.change_ios = change_ios;
    }

    public String getChange_android() {
        return change_android;
    }

    public void setChange_android(String change_android) {
        this.change_android = change_android;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

}
