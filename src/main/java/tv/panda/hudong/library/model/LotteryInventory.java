package tv.panda.hudong.library.model;

/**
 * A prize put into a lottery.
 */
public class LotteryInventory {
    private String gift_id;
    private String gift_name;
    private int count;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
