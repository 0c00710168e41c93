package tv.panda.live.net.impl;

public final class R {
}
