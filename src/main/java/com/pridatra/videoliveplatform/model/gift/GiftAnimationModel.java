/*
 * Immutable-except-combo view model for a gift animation, holding sender nick, gift name, combo
 * text, images, receiver type and an integer price. The price arrives as a string and is parsed
 * once in the constructor.
 */
package com.pridatra.videoliveplatform.model.gift;

import com.pridatra.videoliveplatform.model.chat.Message;

public class GiftAnimationModel {

    private String fromUserNick;
    private String giftName;
    private String combo;
    private String giftImg;
    private String userImg;
    private int price=0;
    /**
     * Message.MsgReceiverType of the sender; there is no getter for it here.
     */
    private Message.MsgReceiverType userType;

    public GiftAnimationModel(String fromUserNick, String giftName, String price, String combo,
                              String giftImg, String userImg, Message.MsgReceiverType userType) {
        this.fromUserNick = fromUserNick;
        this.giftName = giftName;
        this.combo = combo;
        this.giftImg = giftImg;
        this.userType = userType;
        this.userImg = userImg;
        // trim lets " 100 " parse to 100; a null, empty or non-numeric price such as "abc" throws
        // inside the try and price keeps its default of 0.
        try {
            this.price=Integer.valueOf(price.trim());
        } catch (Exception e) {

        }
    }

    public String getCombo() {
        return combo;
    }

    /**
     * combo is the only field that changes after construction, so one model can be updated as
     * combo counts rise.
     */
    public void setCombo(String combo) {
        this.combo = combo;
    }

    public int getPrice() {
        return price;
    }

    public String getUserImg() {
        return userImg;
    }


    public String getFromUserNick() {
        return fromUserNick;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }
}
