package tv.panda.live.panda.pk.callback;

/** Told when a PK or welfare panel goes away. */
public interface PkDismissListener {
    void onDismiss();
}
