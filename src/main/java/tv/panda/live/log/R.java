package tv.panda.live.log;

public final class R {
}
