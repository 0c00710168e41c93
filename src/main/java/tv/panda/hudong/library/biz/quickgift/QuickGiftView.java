/*
 * Display callbacks for a quick gift, a low-balance dialog and a gift countdown.
 */
package tv.panda.hudong.library.biz.quickgift;

public interface QuickGiftView {
    void showQuickGift(QuickGiftModel quickGiftModel);
    void showBalanceLessDialog();
    void countdownGift();
}
