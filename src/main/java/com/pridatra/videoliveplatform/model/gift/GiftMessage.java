/*
 * Chat message for a gift, adding gift name, combo text, image and host name on top of Message.
 * Three constructors cover a full form with caller-given type, avatar, user level and VIP values,
 * and two short forms that fix the message type at 2 or 3 and pass empty strings in those slots.
 */
package com.pridatra.videoliveplatform.model.gift;

import com.pridatra.videoliveplatform.model.chat.Message;

public class GiftMessage extends Message {

    private String giftName;
    private String giftCombo;
    private String giftImg;
    public String hostName;

    public GiftMessage(int message_type, String from_user_nick, String user_nick_color,
                       String gift_name, String gift_combo, String gift_img,
                       MsgReceiverType msg_owner, String rid,
                       String avatar, String userLevel, String hostName,
                       int vipLevel, int vipCate) {
        // The empty strings fill the parent's unused text slots; avatar goes last and userLevel
        // before rid, matching the parent's parameter order.
        super(message_type, from_user_nick, user_nick_color, "",
                msg_owner, userLevel, rid, "", "", "", "", "", avatar);
        this.giftName = gift_name;
        this.giftCombo = gift_combo;
        this.giftImg = gift_img;
        this.hostName = hostName;
        // vipLevel and vipCate are fields on the parent, set here after the parent constructor
        // runs.
        this.vipLevel = vipLevel;
        this.vipCate = vipCate;
    }

    public GiftMessage(String from_user_nick, String user_nick_color, String gift_name,
                       String gift_combo, String gift_img, MsgReceiverType msg_owner, String rid) {
        // Fixed type 2 with empty user level and avatar; hostName stays null in this form.
        super(2, from_user_nick, user_nick_color, "", msg_owner, "", rid, "", "", "", "", "", "");
        this.giftName = gift_name;
        this.giftCombo = gift_combo;
        this.giftImg = gift_img;
    }

    public GiftMessage(String from_user_nick, String user_nick_color, String gift_name,
                       String gift_combo, String gift_img, MsgReceiverType msg_owner, String rid, String hostname) {
        // Fixed type 3, differing from the type 2 form only in also storing the host name.
        super(3, from_user_nick, user_nick_color, "", msg_owner, "", rid, "", "", "", "", "", "");
        this.giftName = gift_name;
        this.giftCombo = gift_combo;
        this.giftImg = gift_img;
        this.hostName = hostname;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftCombo() {
        return giftCombo;
    }

    public String getGiftImg() {
        return giftImg;
    }
}
