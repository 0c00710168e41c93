package tv.panda.live.panda.giftPk.callback;

/** The back or retry action of a gift-PK page. */
public interface GiftPkRetryListener {
    void onRetry();
}
