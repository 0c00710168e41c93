package tv.panda.live.wukong;

public final class R {
}
