/*
 * Holds nickName, text and rid strings, each empty by default.
 */
package tv.panda.live.wukong.entities;

public class SubscriptionUser {

    public String nickName = "";
    public String text = "";
    public String rid = "";

}
