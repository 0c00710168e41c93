/*
 * Stand-in for DanmakuFlameMaster's loader.IllegalDataException: a loader could not read its input.
 */
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
