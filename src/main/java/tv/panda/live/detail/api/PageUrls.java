/*
 * Supplies fixed web page addresses for the address, nickname, income detail and host level pages;
 * each getter returns a constant and takes no input.
 */
package tv.panda.live.detail.api;

public class PageUrls {

    public static String getAddressUrl() {
        return "https://medusa.m.live.example/user_address.html";
    }

    public static String getNicknameUrl() {
        return "https://m.live.example/modify-nickname.html";
    }

    public static String getIncomeDetailUrl() {
        return "https://venus.m.live.example/income_detail.html";
    }

    public static String getHostLevelUrl() {
        return "http://venus.m.live.example/host_level.html";
    }

}
