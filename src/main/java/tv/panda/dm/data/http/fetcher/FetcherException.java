/*
 * Unchecked error carried by the fetcher streams, tagged CONTENT for a server errno, HTTP for a
 * non-2xx response, or OTHER for anything else, with a code and message. The Throwable constructor
 * classifies a caught failure; the three-argument one builds an error directly.
 */
package tv.panda.dm.data.http.fetcher;

import retrofit2.adapter.rxjava.HttpException;

public class FetcherException extends RuntimeException {
    private final Type type;
    private final int errorCode;
    private final String errorMessage;
    private final Throwable cause;

    public FetcherException(Throwable cause) {
        // A wrapped FetcherException is unwrapped, keeping its code, message and inner throwable
        // with the type set to CONTENT, so rewrapping adds no layer.
        if (cause instanceof FetcherException) {
            FetcherException ce = (FetcherException) cause;
            type = Type.CONTENT;
            errorCode = ce.getErrorCode();
            errorMessage = ce.errorMessage;
            this.cause = ce.getThrowable();
        } else if (cause instanceof HttpException) {
            HttpException he = (HttpException) cause;
            type = Type.HTTP;
            errorCode = he.code();
            errorMessage = he.message();
            this.cause = cause;
        } else {
            type = Type.OTHER;
            // OTHER errors always report code -1.
            errorCode = -1;
            errorMessage = cause.getMessage();
            this.cause = cause;
        }
    }

    public FetcherException(Type type, int errorCode, String errorMessage) {
        this.type = type;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cause = null;
    }

    public Type getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Throwable getThrowable() {
        return cause;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (type != null) {
            builder.append(type.name());
        } else {
            // A null type can only come from the three-argument constructor; it prints as OTHER.
            builder.append(Type.OTHER.name());
        }
        builder.append(" Exception! errorCode: ").append(errorCode)
                .append(", errorMessage: ").append(errorMessage);
        return builder.toString();
    }

    public enum Type {CONTENT, HTTP, OTHER}
}
