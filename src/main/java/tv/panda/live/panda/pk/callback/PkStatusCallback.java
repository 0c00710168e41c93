package tv.panda.live.panda.pk.callback;

/** The random-match stage: turning it on and off. */
public interface PkStatusCallback {
    void onStatusOk(boolean isStatus, String msg);

    void onStatusError(boolean isStatus, String msg);
}
