package tv.panda.live.panda.pk.listener;

/** Told when the PK panel closes itself. */
public interface PkViewListener {
    void onPkViewDismissed();
}
