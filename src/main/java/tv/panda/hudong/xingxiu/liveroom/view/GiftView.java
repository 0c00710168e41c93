package tv.panda.hudong.xingxiu.liveroom.view;

import java.util.List;

import tv.panda.hudong.library.bean.GiftFreeCount;
import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.giftanim.model.GiftInfo;

/**
 * Callbacks for the gift panel. Counts, coins and loading state arrive as separate setters, and
 * free gifts and parcels come as separate lists.
 */
public interface GiftView {
    void showSendNums(List<GiftInfo.SendNumXxiu> sendNums);

    void showNotice(String notice);

    void setLoading(boolean loading);

    void setGiftCount(int count);

    void showGiftPanel();

    void clearGifts();

    void hideGiftPanel();

    void setGiftEnabled(boolean enabled);

    void showGiftMessage(String msg);

    void showGiftError(String msg);

    void showFreeGifts(List<GiftFreeCount> freeGiftCounts);

    void showParcels(List<ParcelCount> parcelCounts);

    void onGiftStart();

    void onGiftEnd();

    void setCoinCount(int coinCount);
}
