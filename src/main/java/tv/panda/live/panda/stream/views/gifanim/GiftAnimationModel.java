/*
 * Holds the data one animated row needs: a tag that identifies the combo or level-up, the gift's
 * identity and display texts, and counts and price kept as strings. The level-up fields apply when
 * isUpgrade is true, and toString prints only the gift fields.
 */
package tv.panda.live.panda.stream.views.gifanim;

public class GiftAnimationModel {
    public String tag;
    public String giftId;
    public String nickName;
    public String giftName;
    public String giftCounts;
    public String price;
    public boolean isUpgrade = false;
    public String oldLevel = "";
    public String newLevel = "";

    @Override
    public String toString() {
        return "GiftAnimationModel{" +
                "tag='" + tag + '\'' +
                ", giftId='" + giftId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giftCounts='" + giftCounts + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
