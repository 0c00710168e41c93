package tv.panda.live.panda.giftPk.callback;

/** Told when the gift-PK panel closes on an outside tap. */
public interface GiftPkStartListener {
    void onStart();
}
