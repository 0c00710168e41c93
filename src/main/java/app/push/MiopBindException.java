package app.push;

/**
 * The push server refused the bind; errorCode is the code of its bind answer.
 */
public class MiopBindException extends Exception {
    public final String errorCode;

    public MiopBindException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
