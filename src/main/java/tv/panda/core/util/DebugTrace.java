package tv.panda.core.util;

/** Writes the calling method (class.method:line) to the debug log. */
public class DebugTrace {

    public static void trace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 trace, 2 the caller
        if (stack.length > 2) {
            StackTraceElement caller = stack[2];
            Logger.debug("DebugTrace", caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
        }
    }
}
