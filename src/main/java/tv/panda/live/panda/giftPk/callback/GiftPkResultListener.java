package tv.panda.live.panda.giftPk.callback;

/** The result of turning the random gift-PK match on or off. */
public interface GiftPkResultListener {
    void onSuccess(boolean success, String info);

    void onFailure(boolean success, String info);
}
