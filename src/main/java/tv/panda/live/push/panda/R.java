package tv.panda.live.push.panda;

public final class R {
}
