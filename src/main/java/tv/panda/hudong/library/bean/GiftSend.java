/*
 * Holds gift sending fields: gift id, free count as a string, combo and cmbact, and count.
 */
package tv.panda.hudong.library.bean;

public class GiftSend {

    public String giftid;
    public String freecount;
    public int combo;
    public String cmbact;
    public int count;
}
