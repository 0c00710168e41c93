package tv.panda.live.panda.pk.callback;

/** The two buttons of a PK confirm dialog. */
public interface PkSimpleListener {
    void onOpen();

    void onClose();
}
