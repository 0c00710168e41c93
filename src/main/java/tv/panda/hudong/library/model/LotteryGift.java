package tv.panda.hudong.library.model;

/**
 * A gift named by a lottery as its award or condition.
 */
public class LotteryGift {
    private String gift_id;
    private String gift_name;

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
}
