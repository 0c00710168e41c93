/*
 * Values for sending a gift, each kept as a string, including the free count and combo fields.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class GiftSend {
    public String freecount;
    public String giftid;
    public String count;
    public String cmbact;
    public String combo;

}
