package tv.panda.live.net2;

public final class R {
}
