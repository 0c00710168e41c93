package tv.panda;

public final class R {
}
