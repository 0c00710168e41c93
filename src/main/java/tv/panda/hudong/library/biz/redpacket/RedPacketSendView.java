/*
 * Contract the presenter uses to update the send dialog: showing and dismissing it, filling prices
 * and secret, and toggling sending.
 */
package tv.panda.hudong.library.biz.redpacket;

import java.util.List;

import tv.panda.hudong.library.biz.redpacket.bean.GiftPackConf;

public interface RedPacketSendView {

    void show();

    void dismiss();

    /**
     * 填充对应价格的礼物列表
     *
     * @param giftPackConfs 对应价格的礼物列表
     */
    void fillGiftPackConf(List<GiftPackConf> giftPackConfs);

    /**
     * 随机生成了密码
     *
     * @param secret 密码
     */
    void fillSecretKey(String secret);

    /**
     * Disabled while a send request is pending, and enabled again on errors.
     */
    void setSendButtonEnabled(boolean enabled);
}
