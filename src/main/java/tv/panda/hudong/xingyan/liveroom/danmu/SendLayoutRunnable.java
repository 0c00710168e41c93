/*
 * Wraps SendCmtNormalLayout.showEmotionPanelWithScroll in a Runnable. The call can then be handed
 * to anything that takes a Runnable and runs later.
 */
package tv.panda.hudong.xingyan.liveroom.danmu;

final class SendLayoutRunnable implements Runnable {
    private final SendCmtNormalLayout owner;

    private SendLayoutRunnable(SendCmtNormalLayout owner) {
        this.owner = owner;
    }

    public static Runnable create(SendCmtNormalLayout owner) {
        return new SendLayoutRunnable(owner);
    }

    @Override
    public void run() {
        owner.showEmotionPanelWithScroll();
    }
}
