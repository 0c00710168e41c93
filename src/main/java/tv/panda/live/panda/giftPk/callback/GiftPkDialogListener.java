package tv.panda.live.panda.giftPk.callback;

/** The close and confirm buttons of the gift-PK progress panel. */
public interface GiftPkDialogListener {
    void onClose();

    void onConfirm();
}
