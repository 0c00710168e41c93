package tv.panda.statistic.telravel;

public final class R {
}
