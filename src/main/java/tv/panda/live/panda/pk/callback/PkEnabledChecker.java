package tv.panda.live.panda.pk.callback;

/** Asked whether a PK is connected, before the RTC panel opens. */
public interface PkEnabledChecker {
    boolean isEnabled();
}
