package tv.panda.mob.networkediagnose.utils;

/**
 * What a ping gave: its output, or an error text.
 */
public class PingOutcome {
    public static class Result {
        public String output = "";
        public String error = "";
    }
}
