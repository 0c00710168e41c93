/*
 * Builds a ping command for one host and runs it through ShellUtils in a non-root shell, returning
 * the exit status and output. The overloads fill in 4 packets and a 10-second deadline when those
 * are not given.
 */
package tv.panda.xingyan.lib.net.diagnose.utils;

public class PingUtil {

    private static final int DEFAULT_TIMES = 4;
    private static final int DEFAULT_TIMEOUT = 10;

    public static ShellUtils.CommandResult ping(String host) {
        return ping(host, DEFAULT_TIMES, DEFAULT_TIMEOUT);
    }

    public static ShellUtils.CommandResult ping(String host, int times) {
        return ping(host, times, DEFAULT_TIMEOUT);
    }

    /**
     * Behaves exactly like ping(host, times).
     */
    public static ShellUtils.CommandResult pingTimes(String host, int times) {
        return ping(host, times, DEFAULT_TIMEOUT);
    }

    public static ShellUtils.CommandResult pingTimeout(String host, int timeout) {
        return ping(host, DEFAULT_TIMES, timeout);
    }

    public static ShellUtils.CommandResult ping(String host, int times, int timeout) {
        // quote the host so the shell treats it as a single argument
        String quotedHost = "'" + String.valueOf(host).replace("'", "'\\''") + "'";
        // With defaults and host h1 the command is ping -c 4 -w 10 'h1'. A null host becomes the
        // literal text 'null' through String.valueOf.
        String command = "ping -c " + times + " -w " + timeout + " " + quotedHost;
        return ShellUtils.execCmd(command, false);
    }
}
