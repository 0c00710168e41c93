/*
 * Red-dot values stored as strings for shop, activity, gift, package and separate iOS and Android
 * change entries. Each field starts as "", so an instance built through the no-argument
 * constructor reads an empty string rather than null. That includes instances Gson builds when a
 * key is absent. The setters store whatever they receive, null included.
 */
package tv.panda.hudong.library.model;

import com.google.gson.annotations.SerializedName;

public class RedMindModel {

    private String shop = "";
    private String activity = "";
    private String gift = "";
    private String change_ios = "";
    private String change_android = "";
    /**
     * package is a Java keyword, so the field is named packageX and Gson maps it to the JSON key
     * package.
     */
    @SerializedName("package")
    private String packageX = "";


    @Override
    public String toString() {
        // Prints the last field under its JSON name package rather than packageX.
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

    public void setActivity(String activity) {
        this.activity = activity;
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
