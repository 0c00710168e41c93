package tv.panda.live.panda.pk.callback;

/** The PK count-down. */
public interface PkTimerListener {
    void onTimerStart();

    void onTimerTick(int pkResult);

    void onTimerFinish();
}
