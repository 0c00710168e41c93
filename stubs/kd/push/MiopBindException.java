/*
 * Stand-in for the kd.push client library (not served by any registry): the server refused the bind,
 * with its error code.
 */
package kd.push;

public class MiopBindException extends Exception {
    public final String errorCode;

    public MiopBindException(String message, String errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
