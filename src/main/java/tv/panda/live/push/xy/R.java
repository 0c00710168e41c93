package tv.panda.live.push.xy;

public final class R {
}
