package tv.panda.live.dlog;

public final class R {
}
