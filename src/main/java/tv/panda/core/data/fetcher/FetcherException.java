/*
 * Carries a typed error from the fetch layer: CONTENT for a nonzero errno or a missing payload,
 * HTTP for a Retrofit HttpException, and OTHER for anything else. One constructor builds the error
 * from response fields. The other classifies an arbitrary Throwable, as BaseFetcher does for every
 * stream error.
 */
package tv.panda.core.data.fetcher;

import retrofit2.adapter.rxjava.HttpException;

public class FetcherException extends RuntimeException {

    // Constants

    public static final int NO_ERROR_CODE = -1;

    // Types

    public enum Type {
        CONTENT, HTTP, OTHER
    }

    // Members

    private final Type type;
    private final int errorCode;
    private final String errorMessage;
    private final Throwable originalError;

    // Init

    public FetcherException(Type type, int errorCode, String errorMessage) {
        super(errorMessage);

        this.type = type;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        originalError = null;
    }

    public FetcherException(Throwable original) {
        // Rewrapping a FetcherException copies its code, message and original error, but always
        // sets the type to CONTENT whatever the inner type was. For example, rewrapping an HTTP
        // error with code 404 yields CONTENT with code 404.
        if (original instanceof FetcherException) {
            FetcherException contentError = (FetcherException)original;

            type = Type.CONTENT;
            errorCode = contentError.getErrorCode();
            errorMessage = contentError.getErrorMessage();
            originalError = contentError.getOriginalError();
        } else if (original instanceof HttpException) {
            HttpException httpError = (HttpException)original;
            type = Type.HTTP;
            errorCode = httpError.code();
            errorMessage = httpError.message();
            originalError = original;
        } else {
            type = Type.OTHER;
            errorCode = NO_ERROR_CODE;
            errorMessage = original.getMessage();
            originalError = original;
        }
    }

    // APIs

    public Type getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Throwable getOriginalError() {
        return originalError;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (type != null) {
            sb.append(type.name());
        } else {
            sb.append(Type.OTHER.name());
        }

        sb.append(" Exception! ");
        sb.append("errorCode: ").append(errorCode);
        sb.append(", errorMessage: ").append(errorMessage);

        return sb.toString();
    }

    public boolean canShowContentError() {
        // Returns false for codes 200, 210 and 313, which AccountFetcher.handleError answers with
        // a logout and login message or a bind message, and for any type other than CONTENT.
        if (type == Type.CONTENT && errorCode != 200 && errorCode != 210 && errorCode !=  313) {
            return true;
        }

        return false;
    }

}
