package tv.panda.live.biz2;

public final class R {}
