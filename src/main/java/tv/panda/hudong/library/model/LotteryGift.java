package tv.panda.hudong.library.model;

/**
 * A gift named by a lottery as its award or condition.
 */
public class LotteryGift implements LotteryListContent {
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

    /**
     * The gift as the lottery list shows it: its name.
     */
    @Override
    public String getContent() {
        return gift_name;
    }

    /**
     * Two entries are the same gift when their gift ids match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LotteryGift)) {
            return false;
        }
        String otherId = ((LotteryGift) obj).gift_id;
        return gift_id != null ? gift_id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        return gift_id != null ? gift_id.hashCode() : 0;
    }
}
