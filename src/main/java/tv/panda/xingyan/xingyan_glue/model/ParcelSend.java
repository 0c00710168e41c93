/*
 * Same fields as GiftSend plus a type string, whose values are given by TYPE_NICKNAME and
 * TYPE_GIFT.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class ParcelSend {
    public String freecount;
    public String giftid;
    public String count;
    public String cmbact;
    public String combo;
    public String type;

    public static final String TYPE_NICKNAME = "nickname";
    public static final String TYPE_GIFT = "gift";
}
