package tv.panda.core.util;

public final class Preconditions {

    /**
     * Returns the argument, so a value can be checked and assigned in one expression.
     */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }
}
