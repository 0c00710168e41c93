/*
 * Carries one communication error handed to StateListener.onError: code, sub-code, message, cause
 * and whether it is recoverable. The timestamp is taken in whole seconds when the object is built.
 */
package tv.panda.socket.callback;

/**
 * Error info
 */
public class ErrorInfo {

    public ErrorInfo(int code, int subCode, String message, Throwable cause) {
        // Errors built with this constructor are always marked recoverable.
        this(code, subCode, message, cause, true);
    }

    public ErrorInfo(int code, int subCode, String message, Throwable cause, boolean recoverable) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
        this.cause = cause;
        this.recoverable = recoverable;
    }

    /**
     * 错误SN码
     */
    public int code;

    /**
     * 错误子码
     */
    public int subCode;

    /**
     * 错误信息
     */
    public String message;

    /**
     * 原始异常
     */
    public Throwable cause;

    /**
     * 时间戳（秒）
     */
    public long timestamp = System.currentTimeMillis() / 1000;


    /**
     * 可恢复
     */
    public boolean recoverable = true;
}
