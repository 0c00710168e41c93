package tv.panda.highenergy;

public final class R {}
