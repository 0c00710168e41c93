package tv.panda.highenergy;

/**
 * <h3>说明</h3>
 * 礼物消息
 *
 */
public class GiftMessage {

    /**
     * Every field starts null or zero until set; nothing here checks values.
     */
    private String giftId;    // 礼物ID
    private String senderId;  // 发送者ID
    private long sendGiftTime; // 发送礼物时间
    private Object extras;    // 礼物的其他信息

    public String getGiftId() {
        return giftId;
    }

    /**
     * Setters return this so a message can be built in one chained expression.
     */
    public GiftMessage setGiftId(String giftId) {
        this.giftId = giftId;
        return this;
    }

    public String getSenderId() {
        return senderId;
    }

    public GiftMessage setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public GiftMessage setSendGiftTime(long sendGiftTime) {
        this.sendGiftTime = sendGiftTime;
        return this;
    }

    public Object getExtras() {
        return extras;
    }

    public GiftMessage setExtras(Object extras) {
        this.extras = extras;
        return this;
    }
}
